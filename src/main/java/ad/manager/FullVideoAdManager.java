package ad.manager;

import android.content.Context;
import android.content.Intent;

import app.common.base.util.LogUtils;

import com.libs.dependence.manager.LibApplication;
import com.landatro.xxwadg.ad.base.BaseAdActivity;
import com.landatro.xxwadg.ad.view.activity.FullAdVideoActivity;

/**
 * Opens FullAdVideoActivity for an ad code and hands the outcome to the caller's listener.
 * enabled is true while that screen is up.
 */
public class FullVideoAdManager {
    public static final String TAG = "FullVideoAdManager";

    private static volatile FullVideoAdManager instance;
    private FullVideoListener listener;
    private boolean enabled;

    /**
     * The caller's side of one full-screen video. onVideoFinish(true) means it was watched.
     */
    public abstract static class FullVideoListener {
        public abstract void onVideoFinish(boolean success);

        public void onAdLoaded() {
        }

        public void onAdSkip() {
        }

        public void onAdClose() {
        }
    }

    public static FullVideoAdManager getInstance() {
        if (instance == null) {
            synchronized (FullVideoAdManager.class) {
                if (instance == null) {
                    instance = new FullVideoAdManager();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Opens the full-screen video screen for adCode. While one is up, another request is answered
     * with onVideoFinish(false).
     */
    public void showAd(String adCode, String rewardName, String position, FullVideoListener listener) {
        LogUtils.log(TAG, "showAd-->code:" + adCode + ",name:" + rewardName + ",position:" + position);
        if (enabled) {
            if (listener != null) {
                listener.onVideoFinish(false);
            }
            return;
        }
        this.listener = listener;
        Context context = LibApplication.getInstance().getContext();
        Intent intent = new Intent(context, FullAdVideoActivity.class);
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

    /** The ad screen is gone: the listener gets the outcome once and is dropped. */
    public void notifyVideoFinish(boolean success) {
        LogUtils.log(TAG, "notifyVideoFinish-->" + success);
        FullVideoListener current = listener;
        listener = null;
        if (current != null) {
            current.onVideoFinish(success);
        }
    }
}
