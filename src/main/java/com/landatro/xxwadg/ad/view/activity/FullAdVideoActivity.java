/*
 * Shows one full-screen video ad for the inherited slot and reward name, and loads one first when
 * none is cached. handleIntent runs from onCreate, tells FullVideoAdManager the screen opened and
 * calls loadAd. loadAd registers the listener before it shows or loads, so no callback is missed.
 * Callbacks set videoFinished, and onDestroy releases the ad and requests the next one.
 * FullVideoAdManager is enabled in onCreate and disabled in both finish and onDestroy.
 */
package com.landatro.xxwadg.ad.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import ad.listener.FullScreenAdCallback;
import ad.manager.AdManager;
import ad.manager.FullVideoAdManager;
import app.common.base.util.LogUtils;
import app.common.base.util.ToastUtil;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.base.BaseAdActivity;

import java.io.File;

public class FullAdVideoActivity extends BaseAdActivity {
    @Override
    public String getMIMEType(File file) {
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased, or the whole name when there
        // is no dot; unknown types give null.
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before handleIntent runs, so it is already on when notifyScreenOpened and the ad
        // callbacks reach the manager.
        FullVideoAdManager.getInstance().setEnabled(true);
        setContentView(R.layout.app_activity_ad_video);
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().releaseFullScreenAd();
        // A replacement ad is requested as soon as this one is released, reusing the slot and
        // reward name with the "9" argument, so a later open can find one cached.
        AdManager.getInstance().loadFullScreenAd("9", slotId, rewardName);
        FullVideoAdManager.getInstance().setEnabled(false);
        // Reports whether playback ended; videoFinished is set only by onPlayComplete or onSkippedVideo.
        FullVideoAdManager.getInstance().notifyVideoFinish(videoFinished);
    }

    @Override
    public void finish() {
        super.finish();
        // Disabling here as well as in onDestroy clears the flag as soon as the activity starts
        // closing, before it is destroyed.
        FullVideoAdManager.getInstance().setEnabled(false);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        FullVideoAdManager.getInstance().notifyScreenOpened();
        // An empty reward amount is normalised to "0" before the ad is requested.
        if(TextUtils.isEmpty(rewardAmount)){
            rewardAmount = "0";
        }

        loadAd(slotId, rewardName);
    }

    @Override
    public void initViews() {

    }

    private void loadAd(String slotId, String rewardName) {
        // Both values are required; if either is null or empty, a toast is shown and the activity
        // closes without requesting any ad.
        if (TextUtils.isEmpty(slotId) || TextUtils.isEmpty(rewardName)) {
            ToastUtil.show(("广告位或奖励名称为空"));
            finish();
            return;
        }
        // 设置插屏广告的回调
        AdManager.getInstance().setFullScreenAdListener(new FullScreenAdCallback() {
            @Override
            public void onFullScreenLoaded(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onRewardVideoLoaded(TTRewardVideoAd ad) {

            }

            @Override
            public void onPlayComplete() {
                LogUtils.log("BaseAdActivity", "onPlayComplete-->");
                // Completion first updates this screen through onPlayEnd, then notifies the
                // manager, then sets the flag that onDestroy reports.
                FullAdVideoActivity.this.onPlayEnd();
                FullVideoAdManager.getInstance().notifyPlayComplete();
                videoFinished = true;
            }

            @Override
            public void onVideoCached() {
                // The cached ad is shown, unless the activity is already closing.
                if(!isFinishing()) {
                    if (statusView != null) {
                        statusView.setText(("视频加载成功"));
                    }
                    AdManager.getInstance().showFullScreenAd(FullAdVideoActivity.this);
                }
            }

            @Override
            public void onAdClose() {
                // Closing the ad closes the activity, which leads on to onDestroy and the reload
                // of the next ad.
                FullAdVideoActivity.this.finish();
            }

            @Override
            public void onAdError(int errorCode, String message) {
                // Errors are ignored once the activity is closing. Error code 1 requests a fresh
                // ad for the same slot and reward, which then arrives through onVideoCached; other
                // codes only show the message.
                if(!isFinishing()) {
                    showError(message);
                    if (errorCode == 1) {
                        LogUtils.log("BaseAdActivity", "播放失败，再次申请下发新的广告");
                        AdManager.getInstance().loadFullScreenAd("9",
                                FullAdVideoActivity.this.slotId, FullAdVideoActivity.this.rewardName);
                    }
                }
            }

            @Override
            public void onAdShow() {
                FullVideoAdManager.getInstance().notifyAdShow();
            }

            @Override
            public void onSkippedVideo() {
                // 播放结束
                LogUtils.log("BaseAdActivity", "onSkippedVideo-->");
                // Ends after 600 ms and, like onPlayComplete, counts as finished.
                onPlayEndDelayed(600L);
                FullVideoAdManager.getInstance().notifyPlayComplete();
                videoFinished = true;
            }

            @Override
            public void onReward(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Only logs; the reward outcome does not change videoFinished in this activity.
                LogUtils.log("BaseAdActivity", "onVerifyComplete-->rewardVerify:" + rewardVerify + ",rewardName:" + rewardName);
            }
        });
        // A cached ad is shown at once; otherwise one is loaded and shown from onVideoCached.
        if (AdManager.getInstance().hasFullScreenAd(slotId)) {
            TextView statusView = this.statusView;
            if(statusView != null) {
                statusView.setText("视频加载成功");
            }
            AdManager.getInstance().showFullScreenAd(this);
        } else {
            AdManager.getInstance().loadFullScreenAd("9", slotId,rewardName);
        }
    }
}
