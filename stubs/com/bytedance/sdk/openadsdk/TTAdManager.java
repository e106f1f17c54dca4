// Stand-in for com.bytedance.sdk.openadsdk.TTAdManager (Pangle ad SDK): makes the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new StandInAds.AdNative(context);
    }

    // No permission is needed when nothing is fetched.
}
