// Stand-in for com.bytedance.sdk.openadsdk.TTFeedAd (Pangle ad SDK): a native feed ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {

    // The ad's media view (a placeholder here).
    View getAdView();
}
