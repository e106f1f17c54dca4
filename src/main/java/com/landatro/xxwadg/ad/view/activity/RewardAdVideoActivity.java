/*
 * Shows one reward video ad for the inherited slot and reward name. A cached ad is shown at once;
 * otherwise one is loaded and shown from onVideoCached. handleIntent, called from onCreate,
 * notifies RewardAdManager and calls requestAd, which registers the listener before showing or
 * loading. Completion, a skip or a verified reward sets videoFinished. onDestroy releases the ad,
 * requests the next one and reports the flag to RewardAdManager.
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
import ad.manager.RewardAdManager;
import app.common.base.util.LogUtils;
import app.common.base.util.ToastUtil;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.base.BaseAdActivity;

import java.io.File;

public class RewardAdVideoActivity extends BaseAdActivity {
    @Override
    public String getMIMEType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        // The extension is the text after the last dot, lower-cased, or the whole name when there
        // is no dot; unknown types give null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ad_video);
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().releaseRewardAd();
        // A new ad is requested right after release, using "9" and the same slot and reward name,
        // before the finish state is reported.
        AdManager.getInstance().loadRewardAd("9", slotId, rewardName);
        RewardAdManager.getInstance().notifyVideoFinish(videoFinished);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        RewardAdManager.getInstance().notifyScreenOpened();
        // An empty reward amount becomes "0" before the request.
        if (TextUtils.isEmpty(rewardAmount)) {
            rewardAmount = "0";
        }
        requestAd(slotId, rewardName);
    }

    @Override
    public void initViews() {

    }

    private void requestAd(String slotId, String rewardName) {
        // A missing slot or reward name shows a toast and closes the activity before any listener
        // is set or any ad is requested.
        if (TextUtils.isEmpty(slotId) || TextUtils.isEmpty(rewardName)) {
            ToastUtil.show(("广告位或奖励名称为空"));
            finish();
            return;
        }
        // 设置激励视频广告的回调
        AdManager.getInstance().setRewardAdListener(new FullScreenAdCallback() {
            @Override
            public void onFullScreenLoaded(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onRewardVideoLoaded(TTRewardVideoAd ad) {

            }

            @Override
            public void onPlayComplete() {
                LogUtils.log("BaseAdActivity", "onPlayComplete-->");
                // onPlayEnd runs first, then the manager is told, then the flag is set.
                RewardAdVideoActivity.this.onPlayEnd();
                RewardAdManager.getInstance().notifyPlayComplete();
                videoFinished = true;
            }

            @Override
            public void onVideoCached() {
                // The cached ad is shown, unless the activity is closing.
                if (!isFinishing()) {
                    if (statusView != null) {
                        statusView.setText(("视频加载成功"));
                    }
                    AdManager.getInstance().showRewardAd(RewardAdVideoActivity.this);
                }
            }

            @Override
            public void onAdClose() {
                RewardAdVideoActivity.this.finish();
            }

            @Override
            public void onAdError(int errorCode, String message) {
                // Errors are ignored once the activity is closing. Code 1 requests a fresh ad with
                // "9", which comes back through onVideoCached; other codes only show the message.
                if (!isFinishing()) {
                    showError(message);
                    if (errorCode == 1) {
                        LogUtils.log("BaseAdActivity", "播放失败，再次申请下发新的广告");
                        AdManager.getInstance().loadRewardAd("9", RewardAdVideoActivity.this.slotId,
                                RewardAdVideoActivity.this.rewardName);
                    }
                }
            }

            @Override
            public void onAdShow() {
                RewardAdManager.getInstance().notifyAdShow();
            }

            @Override
            public void onSkippedVideo() {
                // A skip counts as finished and ends playback at once, without calling
                // notifyPlayComplete.
                videoFinished = true;
                onPlayEnd();
            }

            @Override
            public void onReward(boolean rewardVerify, int rewardAmount, String rewardName) {
                LogUtils.log("BaseAdActivity", "onVerifyComplete-->rewardVerify:" + rewardVerify + ",rewardName:" + rewardName);
                // A verified reward counts as finished even if playback did not complete; an
                // unverified one leaves the flag as it was.
                if(rewardVerify) {
                    videoFinished = true;
                }
            }
        });
        LogUtils.log("BaseAdActivity", "是否存在缓存广告：" + AdManager.getInstance().hasRewardAd(slotId));
        if (AdManager.getInstance().hasRewardAd(slotId)) {
            TextView statusView = this.statusView;
            if (statusView != null) {
                statusView.setText("视频加载成功");
            }
            AdManager.getInstance().showRewardAd(this);
        } else {
            // The first request passes "1", while the retry in onAdError and the reload in
            // onDestroy pass "9".
            AdManager.getInstance().loadRewardAd("1", slotId, rewardName);
        }
    }
}
