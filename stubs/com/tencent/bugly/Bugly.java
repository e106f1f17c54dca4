// Stand-in for com.tencent.bugly.Bugly (Tencent Bugly crash reporting): accepts init and logs it.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    private static final String TAG = "Bugly";

    public static void init(Context context, String appId, boolean isDebug) {
        Log.d(TAG, "init appId=" + appId + " debug=" + isDebug);
    }
}
