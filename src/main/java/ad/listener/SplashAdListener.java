package ad.listener;

import android.view.View;

/**
 * Splash ad events. Every request ends in one of onTimeout, onAdError, onAdSkip or onAdTimeOver.
 */
public interface SplashAdListener {
    void onTimeout();

    void onSplashAdLoad();

    void onAdShow(View view);

    void onAdClicked(View view);

    void onAdError(int code, String message);

    void onAdSkip();

    void onAdTimeOver();
}
