package common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.libs.dependence.manager.LibApplication;

import core.kit.base.utils.SpUtils;

/**
 * String values in the app's settings store (the same file as SpUtils).
 */
public class PreferencesHelper {

    private static PreferencesHelper instance;

    public static synchronized PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return LibApplication.getInstance().getContext().getSharedPreferences(SpUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or null. */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    /** Writes at once; true when the write succeeded. */
    public boolean putString(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }
}
