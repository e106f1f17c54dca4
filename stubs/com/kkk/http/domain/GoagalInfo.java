// Stand-in for com.kkk.http.domain.GoagalInfo of the kk-securityhttp library: the device identity singleton.
package com.kkk.http.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class GoagalInfo {

    private static final String PREFS = "goagal_info";
    private static final String KEY_UUID = "uuid";

    private static final GoagalInfo INSTANCE = new GoagalInfo();

    // A stable id of this device.
    public String uuid = "";
    private boolean initialized;

    /**
     * The one instance; filled from the running application the first time if init(Context) has
     * not run yet.
     */
    public static GoagalInfo get() {
        if (!INSTANCE.initialized) {
            Context app = currentApplication();
            if (app != null) {
                INSTANCE.init(app);
            }
        }
        return INSTANCE;
    }

    /**
     * Fills uuid from the device: ANDROID_ID, or else a random id kept in the app's preferences.
     */
    @SuppressLint("HardwareIds")
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String id = null;
        try {
            id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = sp.getString(KEY_UUID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UUID, id).apply();
            }
        }
        uuid = id;
        initialized = true;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
