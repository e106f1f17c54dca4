/*
 * After a full-video ad ends with a valid reward, asks the pager to report the ad under scene "5"
 * and retry playback; an unrewarded finish or a pager without media does nothing.
 */
package app.video.pager;

import ad.manager.FullVideoAdManager;

class DrawActivateCallback extends FullVideoAdManager.FullVideoListener {
    private final AdUnlockListener unlockListener;
    DrawActivateCallback(AdUnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }
    @Override
    public void onVideoFinish(boolean validReward) {
        if (!validReward) return;
        if (unlockListener.pager.currentMediaInfo() != null) {
            unlockListener.pager.queryAdAndRefresh(unlockListener.config, "5");
        }
    }
}
