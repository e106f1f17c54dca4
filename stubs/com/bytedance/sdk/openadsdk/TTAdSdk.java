// Stand-in for com.bytedance.sdk.openadsdk.TTAdSdk (Pangle ad SDK): init and the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class TTAdSdk {

    private static final String TAG = "TTAdSdk";
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        initSuccess = config != null && !TextUtils.isEmpty(config.getAppId());
        Log.d(TAG, "init appId=" + (config == null ? null : config.getAppId()) + " ok=" + initSuccess);
        return MANAGER;
    }

    /**
     * Answers on the main thread: success, or fail(4000) when the config has no app id.
     */
    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        init(context, config);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (initSuccess) {
                    callback.success();
                } else {
                    callback.fail(4000, "app id is empty");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
