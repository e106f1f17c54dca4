package ad.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Reward and full-screen video events, as the ad screens read them.
 */
public interface FullScreenAdCallback {
    void onFullScreenLoaded(TTFullScreenVideoAd ad);

    void onRewardVideoLoaded(TTRewardVideoAd ad);

    /** Playback reached the end. */
    void onPlayComplete();

    /** The video is cached: show it. */
    void onVideoCached();

    void onAdClose();

    /** errorCode is AdManager.ERROR_PLAY for a playback failure, AdManager.ERROR_LOAD otherwise. */
    void onAdError(int errorCode, String message);

    void onAdShow();

    void onSkippedVideo();

    void onReward(boolean rewardVerify, int rewardAmount, String rewardName);
}
