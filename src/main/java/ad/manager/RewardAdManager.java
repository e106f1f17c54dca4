package ad.manager;

import com.landatro.xxwadg.ad.view.activity.RewardAdVideoActivity;

/**
 * Opens RewardAdVideoActivity for an ad code and hands the outcome to the caller's listener.
 */
public class RewardAdManager extends AdVideoManager<RewardAdManager.RewardListener> {

    private static volatile RewardAdManager instance;

    /** The caller's side of one reward video. */
    public abstract static class RewardListener extends AdVideoManager.VideoListener {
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
        open(RewardAdVideoActivity.class, adCode, rewardName, listener);
    }
}
