/*
 * Keeps a single pending callback and request code. request checks which models are not granted
 * and tells the callback true at once when none are missing; otherwise it asks the system for all
 * of them under the first missing model's request code. The answer comes back through
 * onRequestPermissionsResult, which checks the permissions again and either finishes the callback
 * or shows a dialog that re-requests or opens the settings page. finish is the one place that
 * clears the pending state before reporting.
 */
package core.app.main.permission.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.landatro.xxwadg.runtime.model.PermissionModel;

import core.app.main.permission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions for an activity. The activity forwards
 * onRequestPermissionsResult here (BaseActivity does). A refused permission is explained with its
 * model's message and asked again; a permission refused for good offers the app settings page
 * with the callback's message. The callback hears the outcome exactly once.
 */
public class PermissionHelper {

    /**
     * One shared instance, so only one request can be pending across all activities.
     */
    private static PermissionHelper instance;

    private PermissionCallback pendingCallback;
    /**
     * -1 when nothing is pending. Otherwise it holds the first missing model's code, and a result
     * carrying any other code is ignored.
     */
    private int pendingRequestCode = -1;

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void request(Activity activity, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        PermissionModel[] models = callback.getPermissions();
        List<PermissionModel> missing = findMissing(activity, models);
        // Below Android M nothing is asked, and the callback hears true even if a model was found
        // missing.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onResult(true);
            return;
        }
        if (pendingCallback != null) {
            // a newer request replaces an unanswered one; the old one is told "not granted"
            PermissionCallback old = pendingCallback;
            // Cleared before onResult, so the old callback is no longer the pending one when it is
            // told false.
            pendingCallback = null;
            old.onResult(false);
        }
        pendingCallback = callback;
        // Example: missing camera (code 10) and storage (code 11) are asked for together under 10.
        pendingRequestCode = missing.get(0).requestCode;
        String[] permissions = new String[missing.size()];
        for (int i = 0; i < missing.size(); i++) {
            permissions[i] = missing.get(i).permission;
        }
        ActivityCompat.requestPermissions(activity, permissions, pendingRequestCode);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (pendingCallback == null || requestCode != pendingRequestCode) {
            return;
        }
        final PermissionCallback callback = pendingCallback;
        // The state is read again rather than from grantResults, so the outcome counts only what
        // is granted now.
        List<PermissionModel> missing = findMissing(activity, callback.getPermissions());
        if (missing.isEmpty()) {
            finish(callback, true);
            return;
        }
        // Only the first still-missing model decides which dialog shows and whose message it
        // carries.
        final PermissionModel refused = missing.get(0);
        if (activity.isFinishing()) {
            finish(callback, false);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, refused.permission)) {
            // refused this time: explain why and offer to ask again
            new AlertDialog.Builder(activity)
                    .setMessage(refused.message)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cleared first so that request does not tell this same callback false
                            // as a replaced request. request then checks again and asks again, or
                            // reports true if the permission was granted meanwhile.
                            pendingCallback = null;
                            request(activity, callback);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish(callback, false);
                        }
                    })
                    .show();
        } else {
            // refused for good: only the settings page can grant it now
            new AlertDialog.Builder(activity)
                    .setMessage(callback.getMessage())
                    .setCancelable(false)
                    .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The callback hears false as soon as the settings page is opened,
                            // even if it fails to open. A grant made there is seen only by a new
                            // request.
                            finish(callback, false);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish(callback, false);
                        }
                    })
                    .show();
        }
    }

    private void finish(PermissionCallback callback, boolean success) {
        // A callback that was replaced meanwhile still gets its result but leaves the newer
        // pending state alone.
        if (pendingCallback == callback) {
            pendingCallback = null;
            pendingRequestCode = -1;
        }
        callback.onResult(success);
    }

    private List<PermissionModel> findMissing(Activity activity, PermissionModel[] models) {
        List<PermissionModel> missing = new ArrayList<>();
        // Null models yield an empty list, which request treats as all granted; null entries are
        // skipped.
        if (models == null) {
            return missing;
        }
        for (PermissionModel model : models) {
            if (model != null && ContextCompat.checkSelfPermission(activity, model.permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(model);
            }
        }
        return missing;
    }
}
