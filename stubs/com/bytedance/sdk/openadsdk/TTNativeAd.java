// Stand-in for com.bytedance.sdk.openadsdk.TTNativeAd (Pangle ad SDK): a self-rendered native ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public interface TTNativeAd {

    String getTitle();

    /**
     * Clicks on clickView report onAdClicked; the container reports onAdShow once it is on
     * screen.
     */
    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
