/*
 * Runs the splash screen's start-up sequence. It logs in the user session, requests the app
 * configuration through the presenter, preloads images and a video ad, asks for the phone-state
 * permission, reads the device OAID, then shows a splash ad and logs in again through the
 * presenter. Each step is started by the callback of the one before: config success leads to
 * permissions, the permission result to the OAID request, and OAID success to the splash ad. Three
 * shared flags, adFinished, configInitialized and loginFinished, gate the move to MainActivity,
 * and tryJumpToMain checks all three after every event that sets one.
 */
package com.landatro.xxwadg.spread.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import ad.listener.SplashAdListener;
import ad.manager.AdManager;
import app.core.AppConfigManager;
import app.core.CacheDownloadManager;
import app.core.AppInfo;
import core.app.main.device.OaidHelper;
import core.app.main.permission.callback.PermissionCallback;
import core.app.main.permission.helper.PermissionHelper;
import core.app.main.splash.contract.SplashContract;
import core.app.main.splash.presenter.SplashPresenter;
import app.net.callback.RequestCallback;
import app.user.session.UserSession;
import core.channel.lib.data.holder.ChannelHolder;
import app.common.base.util.LogUtils;
import app.common.base.util.ToastUtil;
import core.lib.common.widget.CommonDialog;

import com.libs.dependence.utils.ScreenUtils;
import com.libs.dependence.view.ShapeTextView;
import com.umeng.analytics.MobclickAgent;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.base.BaseActivity;
import com.landatro.xxwadg.index.ui.activity.MainActivity;
import com.landatro.xxwadg.runtime.model.PermissionModel;
import com.landatro.xxwadg.user.entity.AppConfigBean;

import java.util.Locale;

/**
 * 开屏页
 */
public class SpreadActivity extends BaseActivity implements SplashContract.ConfigView, SplashAdListener {


    /**
     * Log tag used by the ad-loading and permission steps below.
     */
    public static final String TAG = "SpreadActivity";

    /**
     * presenter
     */
    public SplashPresenter presenter;
    /**
     * bg view
     */
    public ImageView splashImage;

    /**
     * 跳过
     */
    public ShapeTextView skipView;


    // 跳过倒计时
    public CountDownTimer skipCountDownTimer;

    //广告执行过程中是否点击过
    public boolean adClicked = false;
    //广告播放结束
    public boolean adFinished = false;

    //配置初始化成功
    public boolean configInitialized = false;

    //登录完成
    public boolean loginFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported before any view or network work, so the event is counted on every creation of
        // this screen, even if later steps fail.
        MobclickAgent.onEvent(getContext(), "event_init");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置控件全屏,隐藏虚拟键
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The attributes object has to be written back for the fullscreen and hide-navigation
        // flags to take effect on the window.
        getWindow().setAttributes(lp);
        setContentView(R.layout.app_activity_splash);
        splashImage = findViewById(R.id.splash_front);
        splashImage.setImageResource(R.drawable.splash);

        skipView = findViewById(R.id.skip_view);
        // A manual tap goes through onAdSkip, so it sets adFinished the same way a skip reported
        // by the ad SDK does.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdSkip();
            }
        });
        // 设置渠道
        ChannelHolder.setChannel(AppInfo.getInstance().getChannel());

        // 用户登陆
        UserSession.getInstance().login(new RequestCallback() {
            // Both outcomes of this first login go on to request the config, so a failed session
            // login never blocks start-up. loginFinished is set only later, by loginSuccess after
            // the presenter's own login.
            @Override
            public void onSuccess(Object o) {
                // 拿配置
                requestConfig();
            }

            @Override
            public void onFailure(int code, String message) {
                // 拿配置
                requestConfig();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the window background and the splash bitmap so this screen stops holding those
        // images once it is destroyed.
        getWindow().setBackgroundDrawable(null);

        if (splashImage != null) {
            splashImage.setImageBitmap(null);
            splashImage = null;
        }

        if (presenter != null) {
            presenter.onViewDetached();
            presenter = null;
        }

        adFinished = false;

        if (skipCountDownTimer != null) {
            // Cancelling the timer stops onFinish from firing after destroy and calling
            // onAdTimeOver on a closed screen.
            skipCountDownTimer.cancel();
            skipCountDownTimer = null;
        }

        //移除广告信息
        AdManager.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start adClicked is false, so nothing happens here. When the screen resumes
        // after an ad click, the ad phase counts as over and the jump to MainActivity is
        // attempted.
        if (adClicked) {
            onAdTimeOver();
        }
    }

    @Override
    public void getConfigSuccess() {
        MobclickAgent.onEvent(getContext(), "event_config_success");
        // Set before the finishing check, so the flag is true even when the screen is already
        // closing.
        configInitialized = true;
        if (activityIsFinishing()) {
            return;
        }
        // Missing SDK config ends start-up with a toast and finish(). None of the later steps run,
        // and tryJumpToMain is never reached.
        if (AppConfigManager.getInstance().getConfig().getApp_sdk_config() == null) {
            ToastUtil.show("启动失败！APP_ID配置不全！");
            finish();
            return;
        }
        AppConfigBean bean = AppConfigManager.getInstance().getConfig();
        // 预加载活动大图
        if (bean.getActivity_config() != null) {
            // Each preload runs only when its config block exists; a missing activity or event
            // block just skips that image.
            CacheDownloadManager.getInstance().fetch(AppConfigManager.getInstance().getConfig().getActivity_config().getBig_img(), null);
        }
        // 预加载事件小图
        if (bean.getEvent_config() != null) {
            CacheDownloadManager.getInstance().fetch(AppConfigManager.getInstance().getConfig().getEvent_config().getSmall_img(), null);
        }

        // 预加载视频广告
        if (bean != null && bean.getMain_full_video_ad_config() != null) {
            loadVideoAd(bean.getMain_full_video_ad_config());
        }

        // 申请权限
        requestPermissions();
    }

    @Override
    public void showErrorView(final int code, String tips) {
        MobclickAgent.onEvent(getContext(), "event_config_error");
        if (activityIsFinishing()) {
            return;
        }
        closeProgressDialog();
        // These two codes get a message asking the user to turn off Wi-Fi and retry on mobile
        // data. Any other code falls through to the generic dialog, which shows the code itself:
        // code 500 reads "错误码[500]".
        if (208 == code || 308 == code) {
            try {
                Dialog dialog = CommonDialog.with(getContext())
                        .title("提示")
                        .content("由于版权保护原因，请关闭WIFI后使用移动网络点击确认按钮重试。")
                        .confirmText("确认")
                        .textSize(ScreenUtils.getInstance().dpToPx(14.0F))
                        .confirmColor(Color.parseColor("#FF5760"))
                        .contentColor(Color.parseColor("#333333"))
                        .showCancel(false)
                        .cancelText((String) null)
                        .cancelable(false)
                        .build(false);
                // Dismissing the dialog is the retry path: it resets the session and requests the
                // config again, and configInitialized stays false until a success arrives.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        UserSession.getInstance().reset();
                        requestConfig();
                    }
                });
                dialog.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            Dialog dialog = CommonDialog.with(getContext()).title("提示")
                    .content("配置接口失败，错误码[" + code + "]，可点击下方确认按钮重试。")
                    .confirmText("确认")
                    .textSize(ScreenUtils.getInstance().dpToPx(14.0F))
                    .confirmColor(Color.parseColor("#FF5760"))
                    .contentColor(Color.parseColor("#333333"))
                    .showCancel(false)
                    .cancelText((String) null)
                    .cancelable(false)
                    .build(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    UserSession.getInstance().reset();
                    requestConfig();
                }
            });
            dialog.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean activityIsFinishing() {
        return isFinishing();
    }

    public SplashPresenter getPresenter() {
        // Created lazily. The first call attaches this activity as the view, so the presenter can
        // report config and login results through the ConfigView methods. After onDestroy nulls
        // the field, another call would create a fresh presenter.
        if (presenter == null) {
            presenter = new SplashPresenter();
            presenter.onViewAttached(this);
        }
        return presenter;
    }

    /**
     * 登陆成功
     */
    @Override
    public void loginSuccess() {
        MobclickAgent.onEvent(getContext(), "event_login_success");
        closeProgressDialog();
        // This is the only place loginFinished becomes true; the first session login in onCreate
        // never sets it.
        loginFinished = true;
        tryJumpToMain();
    }

    /**
     * 登录错误
     */
    @Override
    public void loginError(final int code, String msg) {
        MobclickAgent.onEvent(getContext(), "event_login_error");
        if (activityIsFinishing()) {
            return;
        }
        closeProgressDialog();
        try {
            Dialog dialog = CommonDialog.with(getContext()).title("提示")
                    .content("账号异常，错误码[" + code + "]，可点击下方确认按钮重新登录。")
                    .confirmText("确认")
                    .textSize(ScreenUtils.getInstance().dpToPx(14.0F))
                    .confirmColor(Color.parseColor("#FF5760"))
                    .contentColor(Color.parseColor("#333333"))
                    .showCancel(false)
                    .cancelText((String) null)
                    .cancelable(false)
                    .build(false);
            // The retry shows a progress dialog and calls the presenter's login again.
            // loginFinished stays false until loginSuccess.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showProgressDialog("账号初始化中...");
                    getPresenter().login();
                }
            });
            dialog.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开屏广告事件监听
     */
    @Override
    public void onTimeout() {
        // A splash timeout counts as the end of the ad phase, just like a skip or an error.
        adFinished = true;
        tryJumpToMain();
    }

    @Override
    public void onSplashAdLoad() {
        // The countdown starts only once the splash ad has loaded, so the skip button stays hidden
        // until then.
        startSkipCountdown();
    }

    @Override
    public void onAdShow(View view) {
    }

    @Override
    public void onAdClicked(View view) {
        // Only records the click; the jump happens later, in onResume.
        adClicked = true;
    }

    @Override
    public void onAdError(int code, String message) {
        adFinished = true;
        tryJumpToMain();
    }

    @Override
    public void onAdSkip() {
        adFinished = true;
        tryJumpToMain();
    }

    @Override
    public void onAdTimeOver() {
        adFinished = true;
        tryJumpToMain();
    }

    @Override
    public void complete() {
    }

    /**
     * 尝试跳转到MainActivity
     **/

    private void tryJumpToMain() {
        LogUtils.log("SpreadActivity", "jumpToMainActivity-->mAdFinish:" + adFinished + ",isInit:" + configInitialized + ",isLoginFinish:" + loginFinished);
        // Whichever event sets the last of the three flags performs the jump. For example, if the
        // ad ends while config is true but login is still false, nothing happens; when
        // loginSuccess later sets loginFinished, this check passes and MainActivity starts.
        if (adFinished && configInitialized && loginFinished) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 开始跳过倒计时
     */
    private void startSkipCountdown() {
        // The skip button becomes visible only here, when the ad has loaded.
        skipView.setVisibility(View.VISIBLE);
        // Any earlier timer is cancelled so a repeated load callback never leaves two countdowns
        // running.
        if (skipCountDownTimer != null) {
            skipCountDownTimer.cancel();
            skipCountDownTimer = null;
        }
        // Runs 5500 ms in total with a tick every 1000 ms; the first label is 5500 / 1000 = 5,
        // shown as "5 关闭".
        skipCountDownTimer = new CountDownTimer(5500, 1000) {
            @Override
            public void onTick(long time) {
                skipView.setText(String.format(Locale.CHINESE, "%d 关闭", time / 1000));
            }

            @Override
            public void onFinish() {
                // When the timer runs out, the button is hidden and the ad phase ends through the
                // same path the SDK's time-over callback uses.
                skipView.setVisibility(View.INVISIBLE);
                onAdTimeOver();
            }
        };
        if (skipCountDownTimer != null) {
            skipCountDownTimer.start();
        }
    }

    /**
     * 请求配置接口
     */
    private void requestConfig() {
        // Both the first login in onCreate and the retry dialogs route through here to the
        // presenter.
        getPresenter().requestConfig();
    }

    private void loadVideoAd(AdConfig adConfig) {
        if (adConfig != null) {
            LogUtils.log(TAG, "loadVideoAd-->" + adConfig.toString());
            // Source "1" with type "4" loads a reward video and type "5" a full-screen video; any
            // other type loads nothing. Source "2" and unknown sources are only logged.
            if ("1".equals(adConfig.getAd_source())) {
                LogUtils.info(TAG, "穿山甲广告");
                if ("4".equals(adConfig.getAd_type())) {
                    //激励视频
                    AdManager.getInstance().loadRewardAd("8", adConfig.getAd_code(), "启动激励视频加载");
                } else if ("5".equals(adConfig.getAd_type())) {
                    //全屏视频
                    AdManager.getInstance().loadFullScreenAd("8", adConfig.getAd_code(), "启动全屏视频加载");
                }
            } else if ("2".equals(adConfig.getAd_source())) {
                LogUtils.info(TAG, "腾讯广告");
            } else {
                LogUtils.info(TAG, "无法识别的广告平台");
            }
        }
    }

    private void loadSplashAd() {
        // 设置渠道
        ChannelHolder.setChannel(AppInfo.getInstance().getChannel());
        // 获取开屏广告配置
        AdConfig adConfig = AppConfigManager.getInstance().getConfig().getSplash_ad_config();
        if (adConfig != null) {
            // This activity is passed as the SplashAdListener, so the ad SDK's load, skip, error,
            // timeout and time-over events drive the countdown and adFinished.
            AdManager.getInstance().showSplashAd("10", adConfig.getAd_code(), (ViewGroup) findViewById(R.id.ad_group), this);
        } else {
            // No splash ad configured: nothing will call back, so the ad part counts as finished.
            adFinished = true;
        }
        // Login starts right after the ad is requested, so the ad and the login run side by side.
        // loginSuccess then sets the last flag, while config was already done earlier.
        getPresenter().login();
    }

    /**
     * 动态申请权限
     */
    private void requestPermissions() {
        PermissionHelper.getInstance().request(this, new PermissionCallback() {
            @Override
            public PermissionModel[] getPermissions() {
                // Only the phone-state permission is requested, with its explanation text taken
                // from resources.
                PermissionModel permissionPhone = new PermissionModel(Manifest.permission.READ_PHONE_STATE, getResources().getString(R.string.main_runtime_permission_tips), 0x65);
                return new PermissionModel[]{permissionPhone};
            }

            @Override
            public String getMessage() {
                return getResources().getString(R.string.main_runtime_permission_tips) + "是否立即前往设置?";
            }

            @Override
            public void onResult(boolean isSuccess) {
                // The result is logged, but start-up continues whether or not the permission was
                // granted.
                LogUtils.log(TAG, "onRequstPermissionResult-->success:" + isSuccess);
                MobclickAgent.onEvent(SpreadActivity.this.getContext(), "event_permission_finish");

                // oaid初始化

                new OaidHelper().request(getApplicationContext(), new OaidHelper.OaidCallback() {
                    @Override
                    public void onStart() {
                        // OAID callbacks are not guaranteed to arrive on the main thread, so the
                        // dialog work is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog("设备初始化中...");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(@NonNull final String oaid) {
                        LogUtils.log(TAG, "onDeviceId-->oaid:" + oaid);
                        MobclickAgent.onEvent(SpreadActivity.this.getContext(), "event_oaid_finish");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                // An empty OAID is not stored in the session, but the splash ad
                                // still loads.
                                if (!TextUtils.isEmpty(oaid)) {
                                    UserSession.getInstance().setOaid(oaid);
                                }
                                // 设置渠道
                                ChannelHolder.setChannel(AppInfo.getInstance().getChannel());
                                //加载广告
                                loadSplashAd();
                            }
                        });
                    }

                });
            }
        });
    }
}
