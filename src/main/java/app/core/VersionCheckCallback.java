/*
 * Receives the result of the server version comparison. On success it hands a newer version to
 * VersionManager. On failure a manual check shows the error, while an automatic one is retried
 * later through RetryCheckRunnable.
 */
package app.core;

import android.app.Activity;
import android.os.Handler;

import app.common.base.util.LogUtils;
import app.common.base.util.ToastUtil;

import com.landatro.xxwadg.user.entity.VersionInfo;

import app.net.callback.RequestCallback;

/**
 * 版本回调
 */
public class VersionCheckCallback extends RequestCallback {

    public final boolean auto;
    public final Activity activity;
    public final VersionManager manager;
    /** Automatic checks retried in a row; a check that answers starts the count again. */
    public static final int MAX_AUTO_RETRIES = 3;
    /**
     * Static, so the count is shared by all automatic checks, including the new callback each
     * retry creates.
     */
    public static int autoRetries;

    public VersionCheckCallback(VersionManager manager,boolean auto, Activity activity) {
        this.manager = manager;
        this.auto = auto;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object entity) {
        LogUtils.log(VersionManager.TAG, "onSuccess-->");
        manager.dismissProgressDialog();
        autoRetries = 0;
        // An entity that is not a VersionInfo is dropped without a message, after the dialog is
        // closed and the count reset.
        if (null != entity && entity instanceof VersionInfo) {
            VersionInfo info = (VersionInfo) entity;

            //是否有新版本
            if ("0".equals(info.getUp())) {
                if (!auto) {
                    ToastUtil.show("已是最新版本");
                }
                return;
            }

            //是否需要更新
            manager.handleVersionInfo(info, auto);
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        manager.dismissProgressDialog();
        LogUtils.log(VersionManager.TAG, "onFailure-->code:" + statusCode + ",errorMsg:" + errorMsg);

        if (!auto) {
            ToastUtil.show(errorMsg);
        } else if (autoRetries++ < MAX_AUTO_RETRIES) {
            // The post-increment compares the old value: counts 0, 1 and 2 retry, so an automatic
            // check is retried at most three times, two seconds apart. new Handler() binds to the
            // calling thread's looper.
            new Handler().postDelayed(new RetryCheckRunnable(this), 2000);
        }
    }
}
