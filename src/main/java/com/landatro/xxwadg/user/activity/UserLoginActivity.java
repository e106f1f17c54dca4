/*
 * Shows the login screen while an automatic login runs and lets the user retry when it fails.
 * onCreate sets a waiting message, registers with ObserverManager, starts UserSession's automatic
 * login, and shows any error code and message the launching intent carried. Automatic results
 * arrive in update, and manual retries go through doLogin. Both paths end in a callback from
 * loginCallback, which finishes on success or shows a dialog offering a retry or an exit on
 * failure.
 */
package com.landatro.xxwadg.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import app.common.base.util.LogUtils;
import app.common.base.util.ToastUtil;
import app.common.base.dialog.ConfirmDialog;
import app.common.base.observer.ObserverManager;
import app.net.callback.RequestCallback;
import app.user.ApiUrls;
import app.user.AppConstants;
import app.user.session.UserSession;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseActivity;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Login gate. It cannot be dismissed by back or an outside touch, and it closes only after a
 * successful login or exits the process. It hears its automatic login through ObserverManager.
 */
public class UserLoginActivity extends BaseActivity implements Observer {


    public static final String TAG = "UserLoginActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_login);
        LogUtils.log(TAG, "onCreate");
        setFinishOnTouchOutside(false);
        setupViews();
        // The observer is added before autoLogin starts, so a result delivered right away still
        // reaches update.
        ObserverManager.getInstance().addObserver(this);
        UserSession.getInstance().autoLogin();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_login:
                        // The button runs the same path as the failure dialog's retry.
                        retryLogin(UserLoginActivity.this);
                        break;
                }
            }
        };

        findViewById(R.id.btn_login).setOnClickListener(listener);
        // Runs after setupViews, so an intent message replaces the waiting text.
        showErrorMessage(getIntent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so ObserverManager stops calling into the destroyed activity.
        ObserverManager.getInstance().removeObserver(this);
    }

    /**
     * The automatic login's outcome, handled as a manual login's; the error event carries no code
     * or message.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Events are matched with equals, and any other event is ignored. Success passes null,
        // since no result object is used.
        if (AppConstants.EVENT_LOGIN_SUCCESS.equals(arg)) {
            loginCallback().onSuccess(null);
        } else if (AppConstants.EVENT_LOGIN_ERROR.equals(arg)) {
            loginCallback().onFailure(ApiUrls.ERROR_UNKNOWN, "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is consumed, and it reaches the empty onBackPressed. Key
        // repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log(TAG, "onNewIntent");
        showErrorMessage(intent);
    }

    private void showErrorMessage(Intent intent) {

        // A message is required, but the code may be absent and then prints as "null".
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("message"))) {
            String code = intent.getStringExtra("code");
            String message = intent.getStringExtra("message");
            TextView tvMessage = findViewById(R.id.tv_message);
            tvMessage.setText("账号异常！错误码：" + code + "，错误信息：" + message + "。若自动登录失败，请点击\"重新登录\"");
        }
    }


    /**
     * Default text of the gate while the automatic login runs; showErrorMessage replaces it when
     * the launcher sent an error.
     */
    private void setupViews() {
        TextView tvMessage = findViewById(R.id.tv_message);
        tvMessage.setText("账号登录中，请稍候…");
    }

    public static void retryLogin(UserLoginActivity loginActivity) {
        loginActivity.doLogin();
    }

    private void doLogin() {
        // The dialog opens before the request, and both callback branches close it.
        showProgressDialog("登录中，请稍后...");
        UserSession.getInstance().login(loginCallback());
    }

    /**
     * A new callback is built on each call. Both branches check isFinishing, so a result arriving
     * after the page closes leaves the UI alone.
     */
    private RequestCallback loginCallback() {
        return new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                if (!isFinishing()) {
                    ToastUtil.show("登录成功");
                    closeProgressDialog();
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (!isFinishing()) {
                    closeProgressDialog();
                    ConfirmDialog.create(UserLoginActivity.this)
                            .setTitle("登录失败")
                            .setMessage("登录失败，错误码：" + errorCode + ",描述信息：" + errorMessage)
                            .setConfirmText("重试登录")
                            .setCancelText("退出APP")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    retryLogin(UserLoginActivity.this);
                                }

                                @Override
                                public void onCancel() {
                                    // Ends the whole process, the only way out since the dialog
                                    // cannot be cancelled or touched away.
                                    System.exit(0);
                                }
                            })
                            .show();
                }

            }

        };
    }

    @Override
    public String getMIMEType(File file) {
        String fName = file.getName();
        // The extension is the text after the last dot, lower-cased. "a.PDF" gives "pdf", and a
        // name without a dot is used whole because lastIndexOf returns -1. An unknown extension
        // makes the lookup return null.
        String extension = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
