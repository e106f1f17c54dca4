/*
 * Checks whether this app's process is in the foreground by scanning the running processes that
 * ActivityManager reports. The single instance is created lazily.
 */
package common.lib.base.system;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether this app is the one the user sees.
 */
public class AppStateManager {

    private static AppStateManager instance;

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list is treated as not in the foreground.
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name counts, and only at
            // IMPORTANCE_FOREGROUND; a process that is visible but has lower importance returns
            // false.
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
