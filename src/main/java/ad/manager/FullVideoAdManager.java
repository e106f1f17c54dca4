package ad.manager;

import com.landatro.xxwadg.ad.view.activity.FullAdVideoActivity;

/**
 * Opens FullAdVideoActivity for an ad code and hands the outcome to the caller's listener.
 * showing is true while that screen is up.
 */
public class FullVideoAdManager extends AdVideoManager<FullVideoAdManager.FullVideoListener> {

    private static volatile FullVideoAdManager instance;
    private boolean showing;

    /** The caller's side of one full-screen video. */
    public abstract static class FullVideoListener extends AdVideoManager.VideoListener {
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

    public void setEnabled(boolean showing) {
        this.showing = showing;
    }

    /**
     * Opens the full-screen video screen for adCode. While one is up, another request is answered
     * with onVideoFinish(false).
     */
    public void showAd(String adCode, String rewardName, String position, FullVideoListener listener) {
        if (showing) {
            if (listener != null) {
                listener.onVideoFinish(false);
            }
            return;
        }
        open(FullAdVideoActivity.class, adCode, rewardName, listener);
    }
}
