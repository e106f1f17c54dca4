package ad.manager;

import android.content.Context;
import android.content.Intent;

import app.common.base.util.LogUtils;

import com.libs.dependence.manager.LibApplication;
import com.landatro.xxwadg.ad.base.BaseAdActivity;
import com.landatro.xxwadg.ad.view.activity.RewardAdVideoActivity;

/**
 * Opens RewardAdVideoActivity for an ad code and hands the outcome to the caller's listener.
 */
public class RewardAdManager {
    public static final String TAG = "RewardAdManager";

    private static volatile RewardAdManager instance;
    private RewardListener listener;

    /**
     * The caller's side of one reward video. onVideoFinish(true) means the video counts as watched.
     */
    public abstract static class RewardListener {
        public abstract void onVideoFinish(boolean success);

        public void onAdLoaded() {
        }

        public void onAdSkip() {
        }

        public void onAdClose() {
        }
    }

    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the reward video screen for adCode; the listener hears the outcome once.
     */
    public void showAd(String adCode, String rewardName, String position, RewardListener listener) {
        LogUtils.log(TAG, "showAd-->code:" + adCode + ",name:" + rewardName + ",position:" + position);
        this.listener = listener;
        Context context = LibApplication.getInstance().getContext();
        Intent intent = new Intent(context, RewardAdVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BaseAdActivity.KEY_SLOT_ID, adCode);
        intent.putExtra(BaseAdActivity.KEY_REWARD_NAME, rewardName);
        context.startActivity(intent);
    }

    /** The ad screen opens, before its ad loads. */
    public void closeAd() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /** Playback reached its end or was skipped. */
    public void notifyAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /** The ad is on screen. */
    public void skipAd() {
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    /**
     * The ad screen is gone: the listener gets the outcome once and is dropped. (No broadcast: a
     * video page replaying now would ask before its unlock is reported and show the lock again.)
     */
    public void notifyVideoFinish(boolean success) {
        LogUtils.log(TAG, "notifyVideoFinish-->" + success);
        RewardListener current = listener;
        listener = null;
        if (current != null) {
            current.onVideoFinish(success);
        }
    }
}
