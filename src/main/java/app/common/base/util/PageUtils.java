/*
 * Groups stateless helpers with two pieces of state held by the single lazily created instance:
 * the list of registered activities and the time of the last back press. The number helpers never
 * throw on bad input and fall back to 0 or a default, and formatCount builds on isValidNumber and
 * trimZero. Network queries go through getActiveNetwork, which reads the connectivity service from
 * the library's application context. setupDialog is the shared sizing step used by the app's
 * dialogs.
 */
package app.common.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.libs.dependence.manager.LibApplication;
import com.libs.dependence.utils.ScreenUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small page helpers: number parsing and formatting, dialog window setup, network state, the
 * stack of open activities and the double-press-to-exit check.
 */
public class PageUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    // two back presses within this window exit
    private static final long DOUBLE_PRESS_MILLIS = 2000;

    private static PageUtils instance;

    private final List<Activity> activities = new ArrayList<>();
    private long lastPressTime;

    public static synchronized PageUtils getInstance() {
        if (instance == null) {
            instance = new PageUtils();
        }
        return instance;
    }

    /** 0 for null, empty or not a number. */
    public int parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * Tries an integer first, then a decimal truncated toward zero, after trimming surrounding
     * spaces. "12.7" gives 12, and "3000000000" fails as an int but parses as a double and narrows
     * to Integer.MAX_VALUE.
     */
    public int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /** 0 for null, empty or not a number. */
    public long toLong(String value) {
        // Unlike parseInt there is no decimal fallback, so "1.5" gives 0.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A delay given in seconds ("3") as milliseconds. */
    public long toDelayMillis(String seconds) {
        // "3" gives 3000; anything toLong rejects gives 0, which means no delay.
        return toLong(seconds) * 1000L;
    }

    /** The decimal string that parseInt reads back. */
    public String intToString(int value) {
        return String.valueOf(value);
    }

    public boolean isSameText(String a, String b) {
        // Null counts as the empty string, so null and "" compare equal.
        return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
    }

    public boolean isValidNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A count for display; shortened, 12000 gives "1.2w" and 120000000 gives "1.2亿". */
    public String formatCount(String count, boolean shorten) {
        if (!isValidNumber(count)) {
            return "0";
        }
        // This parse cannot fail, because isValidNumber already accepted the same trimmed text.
        double value = Double.parseDouble(count.trim());
        if (shorten) {
            if (value >= 100000000) {
                return trimZero(value / 100000000) + "亿";
            }
            if (value >= 10000) {
                return trimZero(value / 10000) + "w";
            }
        }
        // Below 10000, or when not shortening, the value is truncated to a whole number: "12.7"
        // gives "12".
        return String.valueOf((long) value);
    }

    public String formatCount(int count) {
        return formatCount(String.valueOf(count), true);
    }

    private String trimZero(double value) {
        // Truncates to one decimal instead of rounding, then drops a trailing ".0". 15999 / 10000
        // = 1.5999 gives "1.5", and 10000 / 10000 gives "1".
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** A nickname for display: never null, at most 12 characters. */
    public String formatNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return "";
        }
        String name = nickname.trim();
        if (name.length() > 12) {
            name = name.substring(0, 12) + "...";
        }
        return name;
    }

    /** The cache key of a url: its MD5, keeping the file extension. */
    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String extension = "";
        String path = url;
        // The query is cut off only to find the extension. The hash below covers the whole url, so
        // urls that differ only in their query get different keys.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, and the extension, dot included, may be at most
        // 6 characters. "/a/b.jpeg?x=1" keeps ".jpeg", while "/a.b/c" keeps none.
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 6) {
            extension = path.substring(dot);
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // BigInteger drops leading zeros from the hex form, so the loop pads it back to the
            // full 32 digits of an MD5.
            String hash = new BigInteger(1, md5.digest(url.getBytes("UTF-8"))).toString(16);
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
            return hash + extension;
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the key falls back to the string hash code, which
            // may be negative.
            return String.valueOf(url.hashCode()) + extension;
        }
    }

    public void copyText(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Centres a dialog's window at 85% of the screen width. */
    public void setupDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // A 1080-pixel-wide screen gives a 918-pixel-wide dialog.
        params.width = (int) (ScreenUtils.getInstance().getScreenWidth() * 0.85f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /** NETWORK_NONE, NETWORK_WIFI (1) or NETWORK_MOBILE. */
    public int getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet is reported as NETWORK_WIFI too.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }

    private NetworkInfo getActiveNetwork() {
        Context context = LibApplication.getInstance().getContext();
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The Activity behind a (possibly wrapped) Context, or null. */
    public Activity scanForActivity(Context context) {
        // Walks the wrapper chain, e.g. a ContextThemeWrapper around an activity. A context that
        // is neither a wrapper nor an activity ends the search with null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }

    public void addActivity(Activity activity) {
        // Null and duplicates are skipped, so each activity appears at most once; removeActivity
        // does nothing for an activity not in the list.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Shows the hint on the first press; true when a second press follows within 2 s. */
    public boolean checkDoublePress(String hint) {
        long now = System.currentTimeMillis();
        if (now - lastPressTime < DOUBLE_PRESS_MILLIS) {
            // Resetting to 0 makes a third quick press count as a new first press and show the
            // hint again. For example, presses at t and t+1500 ms exit, while presses at t and
            // t+2500 ms each show the hint.
            lastPressTime = 0;
            return true;
        }
        lastPressTime = now;
        ToastUtil.show(hint);
        return false;
    }
}
