package ad.listener;

/**
 * Told when an interstitial ad shown through SdkManager is closed.
 */
public interface DismissListener {
    void onAdDismiss();
}
