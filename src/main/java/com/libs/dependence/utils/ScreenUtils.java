/*
 * A lazily created singleton for screen measurements and window setup. Metrics come from
 * LibApplication's context, or from system resources when it has none. Sizes convert from dp with
 * rounding, the status bar height comes from the framework's dimension with a 24dp fallback, and
 * two methods set full-screen or transparent-status-bar window flags.
 */
package com.libs.dependence.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.libs.dependence.manager.LibApplication;

/**
 * Screen size, dp conversion, status bar height and full-screen / immersive window setup.
 */
public class ScreenUtils {

    private static ScreenUtils instance;

    public static synchronized ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    private DisplayMetrics getMetrics() {
        Context context = LibApplication.getInstance().getContext();
        // With no application context, system resources supply the display metrics.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int dpToPx(float dp) {
        // The + 0.5 rounds positive values to the nearest pixel: 1dp at density 2.75 gives 3.25,
        // cast to 3. Negative values are cut toward zero.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimension by name; the id is 0 when the platform has none.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        // The fallback goes through dpToPx, so it scales with density: 72 px at density 3.0.
        return dpToPx(24);
    }

    /** Hides the status bar for this activity's window. */
    public void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Lays the content out under a transparent status bar. */
    public void setImmersive(Activity activity) {
        // Below Lollipop the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lets the content lay out under the status bar while keeping insets stable. The
            // translucent flag is cleared above and the bar-background flag added below, so the
            // transparent color set next takes effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
