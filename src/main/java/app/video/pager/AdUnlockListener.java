/*
 * Starts an ad when the preview dialog reports a locked video, choosing the ad manager from the
 * config's ad type and handing it a callback that reaches back to this pager and config.
 */
package app.video.pager;

import ad.manager.FullVideoAdManager;
import ad.manager.RewardAdManager;
import ui.dialog.preview.VideoPreviewDialog;

import com.landatro.xxwadg.ad.entity.AdConfig;

class AdUnlockListener extends VideoPreviewDialog.VideoLockListener {
    final AdConfig config;
    final MediaVideoPager pager;
    AdUnlockListener(MediaVideoPager pager, AdConfig config) {
        this.pager = pager;
        this.config = config;
    }
    @Override
    public void onLock() {
        if (pager.currentMediaInfo() != null){
            // Ad type "4" uses the reward manager and "5" the full-video manager; any other type
            // shows no ad.
            if ("4".equals(config.getAd_type())){
                RewardAdManager.getInstance().showAd(config.getAd_code(), "看视频激活版权", "2", new VideoActivateCallback(this));
            } else if ("5".equals(config.getAd_type())) {
                FullVideoAdManager.getInstance().showAd(config.getAd_code(), "看视频激活版权", "2", new DrawActivateCallback(this));
            }
        }
    }
}
