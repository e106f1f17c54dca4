// Stand-in for com.bytedance.sdk.openadsdk.TTAdConstant (Pangle ad SDK): the constants the ad code passes.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int VERTICAL = 1;
    int HORIZONTAL = 2;

    int INTERACTION_TYPE_BROWSER = 2;

    int IMAGE_MODE_LARGE_IMG = 3;
}
