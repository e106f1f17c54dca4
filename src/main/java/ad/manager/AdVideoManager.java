package ad.manager;

import android.content.Context;
import android.content.Intent;

import app.common.base.util.LogUtils;

import com.libs.dependence.manager.LibApplication;
import com.landatro.xxwadg.ad.base.BaseAdActivity;

/**
 * Opens an ad video screen for an ad code and hands the outcome to the caller's listener.
 */
public abstract class AdVideoManager<L extends AdVideoManager.VideoListener> {

    private L listener;

    /**
     * The caller's side of one ad video. onVideoFinish(true) means the video counts as watched.
     */
    public abstract static class VideoListener {
        public abstract void onVideoFinish(boolean success);
    }

    void open(Class<?> screen, String adCode, String rewardName, L listener) {
        LogUtils.log(getClass().getSimpleName(), "showAd-->code:" + adCode + ",name:" + rewardName);
        this.listener = listener;
        Context context = LibApplication.getInstance().getContext();
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BaseAdActivity.KEY_SLOT_ID, adCode);
        intent.putExtra(BaseAdActivity.KEY_REWARD_NAME, rewardName);
        context.startActivity(intent);
    }

    /** The ad screen opens, before its ad loads; the caller hears nothing of it. */
    public void notifyScreenOpened() {
    }

    /** Playback reached its end or was skipped; the outcome waits for notifyVideoFinish. */
    public void notifyPlayComplete() {
    }

    /** The ad is on screen; the caller hears nothing of it. */
    public void notifyAdShow() {
    }

    /** The ad screen is gone: the listener gets the outcome once and is dropped. */
    public void notifyVideoFinish(boolean success) {
        LogUtils.log(getClass().getSimpleName(), "notifyVideoFinish-->" + success);
        L current = listener;
        listener = null;
        if (current != null) {
            current.onVideoFinish(success);
        }
    }
}
