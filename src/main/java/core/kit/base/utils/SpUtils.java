/*
 * Int settings in the app_preferences file, reached through one shared instance. Each call looks
 * the preferences up again through LibApplication's context.
 */
package core.kit.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.libs.dependence.manager.LibApplication;

/**
 * The app's settings store (int values: first start, privacy consent, ...).
 */
public class SpUtils {

    /** One preferences file, shared with PreferencesHelper. */
    public static final String PREFS_NAME = "app_preferences";

    private static SpUtils instance;

    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return LibApplication.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A key that was never written reads as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but a getInt right after already sees the new
        // value.
        prefs().edit().putInt(key, value).apply();
    }
}
