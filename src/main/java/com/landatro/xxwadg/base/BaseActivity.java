/*
 * Shared base for the app's activities. Each instance registers itself with PageUtils on create
 * and unregisters on destroy. It also offers a lazily made main-thread Handler, one reusable
 * LoadingDialog and the VIP offer dialog. onDestroy tears these down in order: it closes the
 * dialog and drops all pending Handler posts before the page leaves the stack and the platform
 * destroys the activity. Permission results reach the activity first and are then handed on to
 * PermissionHelper.
 */
package com.landatro.xxwadg.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;

import app.common.base.util.PageUtils;
import app.dialog.video.VideoVipDialog;
import app.libs.base.dialog.LoadingDialog;
import app.user.session.UserSession;

import core.app.main.permission.helper.PermissionHelper;

import java.io.File;

/**
 * Base of every screen: a main-thread handler, a progress dialog, the VIP offer dialog, the
 * open-activity stack and forwarding of permission results to PermissionHelper.
 */
public class BaseActivity extends AppCompatActivity {

    private Handler handler;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so the activity is already set up when PageUtils holds
        // it; removeActivity in onDestroy is the matching step.
        PageUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        if (handler != null) {
            // A null token removes every pending callback and message, so nothing posted through
            // getHandler runs after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        PageUtils.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public Handler getHandler() {
        // Created on first use and bound to the main looper, so posted work runs on the UI thread
        // whatever thread calls getHandler.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        // A window cannot be shown for a finishing activity, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        // Message and cancelable are reapplied even when the dialog is already up, so a second
        // call just updates the text.
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Nulled even when it was not showing, so the next showProgressDialog builds a fresh
        // dialog.
        progressDialog = null;
    }

    /** The MIME type for a file's extension, or null when unknown. */
    public String getMIMEType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, e.g. "Report.PDF" gives "pdf"; a name with no dot
        // yields the whole name lowercased, since lastIndexOf returns -1 and the substring starts
        // at 0.
        String end = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    /** Offers VIP for watching videos; shows the watched / required count. */
    public void showVipOpenDialog() {
        if (isFinishing()) {
            return;
        }
        // The status text puts the watched count over the required count from UserSession, e.g. 2
        // and 5 give "(2/5次)" after the prefix; tapping the root only dismisses the dialog.
        VideoVipDialog.create(getContext())
                .setStatusText(String.format("去看视频 (%s/%s次)",
                        UserSession.getInstance().getWatchedCount(),
                        UserSession.getInstance().getRequiredCount()))
                .enableCancel(true)
                .setOutsideTouchCancel(true)
                .setListener(new VideoVipDialog.ActionListener() {
                    @Override
                    public void onRootClick(View view, VideoVipDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called after super so the usual dispatch happens first, then PermissionHelper handles
        // the request code.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
