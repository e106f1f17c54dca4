/*
 * Hosts the app's main screen: it shows a loading view, asks for fine location, and when a
 * location result arrives it builds the tab pages from the app config. It then either shows a
 * privacy dialog or goes straight on to SDK, ad and user setup. Pages come from
 * AppConfigManager.buildPages and are placed in a ViewPager with a scrollable tab bar, plus a
 * floating activity button (miniView) and a banner ad. Interstitial ads are gated by
 * insertAdReady, which loadUserInfo or the VIP dialog's dismissal sets, and by resumeCount, so the
 * first resume never shows one. The activity also observes ObserverManager for a VIP unlock
 * command and the ad SDK for dismissals, and onDestroy detaches both.
 */
package com.landatro.xxwadg.index.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.common.base.observer.ObserverManager;
import app.common.base.event.AppObservable;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import core.kit.base.utils.SpUtils;
import core.app.main.permission.callback.PermissionCallback;
import core.app.main.permission.helper.PermissionHelper;
import app.net.callback.RequestCallback;
import app.user.session.UserSession;

import ad.listener.DismissListener;
import ad.manager.AdManager;
import ad.manager.InsertAdManager;
import ad.manager.FullVideoAdManager;
import ad.manager.RewardAdManager;
import ad.manager.SdkManager;
import app.core.AppConfigManager;
import app.core.LocationHelper;
import app.core.SchemeRouter;
import app.core.VersionManager;
import app.dialog.video.VideoVipDialog;
import app.privacy.dialog.PrivacyDialog;

import com.libs.dependence.utils.ScreenUtils;
import com.libs.dependence.view.DataChangeView;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.ad.view.widget.AdBannerSpaceView;
import com.landatro.xxwadg.base.BaseActivity;
import com.landatro.xxwadg.index.adapter.FragmentsPagerAdapter;
import com.landatro.xxwadg.index.entity.ConfigPageBean;
import com.landatro.xxwadg.index.ui.fragment.IndexImageFragment;
import com.landatro.xxwadg.index.ui.fragment.IndexVideo2Fragment;
import com.landatro.xxwadg.index.ui.fragment.IndexVideoFragment;
import com.landatro.xxwadg.index.ui.fragment.MineFragment;
import com.landatro.xxwadg.index.ui.fragment.PositionFragment;
import com.landatro.xxwadg.index.ui.fragment.Tab1ContentFragment;
import com.landatro.xxwadg.index.ui.fragment.Tab2ContentFragment;
import com.landatro.xxwadg.index.ui.fragment.UnkonwFragment;
import com.landatro.xxwadg.runtime.model.PermissionModel;
import com.landatro.xxwadg.spread.entity.AppActivityConfig;
import com.landatro.xxwadg.spread.entity.LocationInfo;
import com.landatro.xxwadg.user.activity.UserIndexActivity;
import com.landatro.xxwadg.user.entity.AppConfigBean;
import com.landatro.xxwadg.user.entity.AppSdkConfig;
import com.landatro.xxwadg.user.entity.AppUserInfo;
import com.landatro.xxwadg.widget.ActivityMiniView;
import com.landatro.xxwadg.widget.TopBarLayoutView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements Observer, DismissListener {
    public static final String TAG = "MainActivity";
    /**
     * Shown in onCreate and hidden at the start of initFragments, so it covers the screen while
     * location and page building are pending.
     */
    public DataChangeView loadingView;

    /**
     * Stays null until the pages are built; its tag holds the jump URL that a click opens, and
     * update() only touches it once it is set.
     */
    public ActivityMiniView miniView;
    public ViewPager viewPager;
    /**
     * Set by the buildPages callback; findFragmentIndex and the refresh methods treat null or
     * empty as "no pages".
     */
    public List<Fragment> fragments;
    public AdBannerSpaceView bannerAdView;
    /**
     * Index of the last selected page, compared with the newly selected one to decide whether a
     * page is reset.
     */
    public int currentPosition = 0;
    /**
     * Counts onResume passes made while no privacy dialog was open; the interstitial ad is only
     * considered once this is above zero.
     */
    public long resumeCount = 0;
    /**
     * Cleared by a show_dialog intent and set by enableInsertAd; onResume needs it true before
     * showing an interstitial ad.
     */
    public boolean insertAdReady;
    /**
     * Non-null only while the privacy dialog is on screen; its dismiss listener clears it, and
     * onResume does nothing while it is set.
     */
    public PrivacyDialog serviceDialog;

    @Override
    public void finish() {
        // The ad SDK is released here and again in onDestroy, so both finishing paths free it.
        super.finish();
        SdkManager.getInstance().release();
    }

    @Override
    public void onAdDismiss() {
        // Re-applies immersive mode once an ad closes, but not while the activity is already
        // finishing.
        if (!isFinishing()) {
            ScreenUtils.getInstance().setImmersive(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes only when PageUtils reports a second back press for the given prompt; a single
        // press leaves the activity open.
        if (PageUtils.getInstance().checkDoublePress("再按一次退出")) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.app_activity_main);
        MobclickAgent.onEvent(getContext(), "event_main");
        loadingView = findViewById(R.id.view_loading);
        loadingView.showLoading("加载中,请稍等...");
        ObserverManager.getInstance().addObserver(this);
        SdkManager.getInstance().setDismissListener(this);
        requestLocationPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().setDismissListener(null);
        SdkManager.getInstance().release();
        ObserverManager.getInstance().removeObserver(this);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the first back-key event (repeat count 0) is routed to onBackPressed; other keys
        // and held-key repeats go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch with a new intent can switch tabs or open the VIP dialog through the same
        // parsing used at startup.
        parseIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pending interstitial ad is cleared on every pause, whether or not a dialog window is
        // on top.
        InsertAdManager.getInstance().clearAd();
        LogUtils.log(TAG, "onPause");
        try {
            // If the topmost window is not this activity's decor view, a dialog or another window
            // covers the screen, and the ad state is left as it is. A null list from
            // getWindowViews falls through to the branch that turns ads off.
            ArrayList list = getWindowViews();
            if (list != null && list.size() > 0 && list.get(list.size() - 1) != getWindow().getDecorView()) {
                LogUtils.log(TAG, "onPause--有弹窗");
            } else {
                SdkManager.getInstance().setAdVisible(false);
                FullVideoAdManager.getInstance().setEnabled(false);
                LogUtils.log(TAG, "onPause--没有弹窗");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log(TAG, "onResume");
        // While the privacy dialog is open, the whole resume step is skipped, including the ad
        // check and the resumeCount increment.
        if (serviceDialog == null) {
            try {
                ArrayList list = getWindowViews();
                // Applies the same top-window test as onPause.
                if (list != null && list.size() > 0 && list.get(list.size() - 1) != getWindow().getDecorView()) {
                    LogUtils.log(TAG, "onResume--有弹窗");
                } else {
                    SdkManager.getInstance().setAdVisible(false);
                    FullVideoAdManager.getInstance().setEnabled(false);
                    LogUtils.log(TAG, "onResume--没有弹窗");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                LogUtils.log(TAG, "onResume-->:INSERT-STATUS:" +
                        SdkManager.getInstance().getInsertStatus() + ",RESUME_COUNT:" + resumeCount);
                //第一次resume时不显示
                if (resumeCount > 0 && insertAdReady && InsertAdManager.getInstance().isReady()) {
                    InsertAdManager.getInstance().showAd(app.core.AdManager.getInstance().getDelayMillis(),
                            app.core.AdManager.getInstance().getCommonInsertAdConfig(), this, "8");
                }
                resumeCount++;
                try {
                    // Immersive mode is set inside its own try so that a failure here cannot
                    // escape the finally block.
                    ScreenUtils.getInstance().setImmersive(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.log(TAG, "onStart");
    }

    @Override
    public void showVipOpenDialog() {
        // The pending interstitial ad is cleared before the dialog opens so the two do not
        // overlap.
        InsertAdManager.getInstance().clearAd();
        VideoVipDialog videoVipDialog = VideoVipDialog.create(getContext())
                .setStatusText(String.format("去看视频 (%s/%s次)", UserSession.getInstance().getWatchedCount(),
                        UserSession.getInstance().getRequiredCount()))
                .enableCancel(true)
                .setOutsideTouchCancel(true)
                .setListener(new VideoVipDialog.ActionListener() {
                    @Override
                    public void onRootClick(View view, VideoVipDialog videoVipDialog) {
                        videoVipDialog.dismiss();
                    }
                });
        videoVipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closing the dialog by any route restores immersive mode and unlocks interstitial
                // ads through enableInsertAd.
                LogUtils.log(TAG, "showVipOpenDialog->onDismiss");
                ScreenUtils.getInstance().setImmersive(MainActivity.this);
                enableInsertAd();
            }
        });
        videoVipDialog.show();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Only String commands from an AppObservable are handled. java.util.Observable notifies on
        // the caller's thread, so UI changes are posted with runOnUiThread. Before the pages are
        // built miniView is null, so the command is dropped.
        if ((observable instanceof AppObservable) && obj != null && (obj instanceof String)) {
            final String cmd = (String) obj;
            LogUtils.log(TAG, "update-->CMD:" + cmd);
            if ("observer_cmd_vip_deblocking".equals(cmd) && miniView != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The config is re-read on the UI thread. With an event config the button
                        // shows its icon and jump URL; without one it is disabled, hidden and has
                        // its tag cleared so clicks do nothing.
                        AppActivityConfig event_config = AppConfigManager.getInstance().getConfig().getEvent_config();
                        if (event_config != null) {
                            LogUtils.log(TAG, "update-->会员已解锁,显示活动");
                            miniView.setEnable(true);
                            miniView.setTag(event_config.getJump_url());
                            miniView.setIcon(event_config.getSmall_img());
                            miniView.setVisibility(View.VISIBLE);
                        } else {
                            LogUtils.log(TAG, "update-->会员已解锁,隐藏显示活动按钮");
                            miniView.setEnable(false);
                            miniView.setVisibility(View.GONE);
                            miniView.setIcon(null);
                            miniView.setTag(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * event_config wins over activity_config. With neither present this returns "0". The result is
     * a string that callers parse with PageUtils.parseInt.
     */
    private String getMiniViewHeight() {
        AppActivityConfig event_config = AppConfigManager.getInstance().getConfig().getEvent_config();
        AppActivityConfig activity_config = AppConfigManager.getInstance().getConfig().getActivity_config();
        if (event_config != null) {
            return event_config.getHeight();
        }
        if (activity_config != null) {
            return activity_config.getHeight();
        }
        return "0";
    }

    /**
     * Uses the same precedence as getMiniViewHeight, so height and width come from the same config
     * and give a consistent aspect ratio.
     */
    private String getMiniViewWidth() {
        AppActivityConfig event_config = AppConfigManager.getInstance().getConfig().getEvent_config();
        AppActivityConfig activity_config = AppConfigManager.getInstance().getConfig().getActivity_config();
        if (event_config != null) {
            return event_config.getWidth();
        }
        if (activity_config != null) {
            return activity_config.getWidth();
        }
        return "0";
    }

    /**
     * Reads WindowManagerGlobal's private mViews list by reflection; it holds the root views of
     * the windows this process has added, in order, so the last entry is the top window. Any
     * reflection failure is printed and gives null.
     */
    private ArrayList getWindowViews() {
        try {
            Class cls = Class.forName("android.view.WindowManagerGlobal");
            Object windowManagerGlobal = cls.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            Field declaredField = cls.getDeclaredField("mViews");
            declaredField.setAccessible(true);
            return (ArrayList) declaredField.get(windowManagerGlobal);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initConfig() {
        // The launch intent is only parsed here, after the pages exist, so a navigation request
        // can find its target page.
        parseIntent(getIntent());
        VersionManager.getInstance().checkVersion(null, true);
        AppSdkConfig appSdkConfig = AppConfigManager.getInstance().getConfig().getApp_sdk_config();
        // The Bugly app id comes from the SDK config when present and non-empty; otherwise the
        // fixed literal is used.
        if (appSdkConfig != null && !TextUtils.isEmpty(appSdkConfig.getBugly_app_id())) {
            Bugly.init(this.getApplicationContext(), appSdkConfig.getBugly_app_id(), false);
        } else {
            Bugly.init(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
        AppConfigBean appConfigBean = AppConfigManager.getInstance().getConfig();
        // A main full-video ad config triggers an ad right away through previewRewardVideoAd.
        if (appConfigBean != null && appConfigBean.getMain_full_video_ad_config() != null) {
            previewRewardVideoAd(appConfigBean.getMain_full_video_ad_config());
        }
        AppConfigBean configForInsert = AppConfigManager.getInstance().getConfig();
        if (configForInsert != null && configForInsert.getCommon_insert_ad_config() != null) {
            // The interstitial ad is preloaded 60 narrower than the screen width ScreenUtils
            // reports, for example 1020 on a 1080-wide screen.
            SdkManager.getInstance().loadInsert(configForInsert.getCommon_insert_ad_config().getAd_code(), ScreenUtils.getInstance().getScreenWidth() - 60, null);
        }
        loadUserInfo();
        // Non-VIP users get a reward ad preloaded from vip_ad_config under scene "1".
        if (!UserSession.getInstance().isVip()
                && AppConfigManager.getInstance().getConfig().getVip_ad_config() != null) {
            AdConfig ad = AppConfigManager.getInstance().getConfig().getVip_ad_config();
            AdManager.getInstance().loadRewardAd("1", ad.getAd_code(),
                    "看视频送VIP");
        }
    }

    private void requestLocationPermission() {
        // The location permission is requested with request code 103.
        PermissionHelper.getInstance().request(this,
                new PermissionCallback() {
                    @Override
                    public PermissionModel[] getPermissions() {
                        return new PermissionModel[]{
                                new PermissionModel(Manifest.permission.ACCESS_FINE_LOCATION,
                                        getResources().getString(R.string.main_runtime_permission_location),
                                        103)
                        };
                    }

                    @Override
                    public String getMessage() {
                        return getResources().getString(R.string.main_runtime_permission_location) + "是否立即前往设置?";
                    }

                    @Override
                    public void onResult(boolean success) {
                        // startLocation runs whether or not the permission was granted, so page
                        // building never depends on the user's choice.
                        LogUtils.log(TAG, "onRequstPermissionResult-->success:" + success);
                        startLocation();
                    }
                });
    }

    private void loadUserInfo() {
        // The result decides when interstitial ads become allowed. A non-VIP user on the first
        // start sees the VIP dialog instead, and its dismissal enables ads.
        UserSession.getInstance().requestUserInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Results that arrive after finish() or are not AppUserInfo are ignored, so
                // nothing is shown on a closing activity.
                if (!isFinishing() && obj instanceof AppUserInfo) {
                    AppUserInfo appUserInfo = (AppUserInfo) obj;
                    LogUtils.log(TAG, "initUserAction-->isVip:" + UserSession.getInstance().isVip());
                    if (!UserSession.getInstance().isVip()) {
                        // The sp_first_start flag is set to 1 before the dialog is shown, so the
                        // dialog appears at most once per stored preferences for non-VIP users.
                        int spInt = SpUtils.getInstance().getInt("sp_first_start", 0);
                        if (spInt == 0) {
                            SpUtils.getInstance().putInt("sp_first_start", 1);
                            showVipOpenDialog();
                            return;
                        }
                        enableInsertAd();
                        return;
                    }
                    enableInsertAd();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    // On failure the request is retried every 5000 ms for as long as the activity
                    // is not finishing.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadUserInfo();
                        }
                    }, 5000);
                }
            }
        });
    }

    private void enableInsertAd() {
        insertAdReady = true;
    }

    private void startLocation() {
        LogUtils.log(TAG, "startLocation-->");
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.startLocation(getApplicationContext(), new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(LocationInfo info) {
                // Pages are built first, so they exist behind the privacy dialog; the rest of the
                // setup waits for the user's answer.
                initFragments(AppConfigManager.getInstance().getConfig());
                //隐私协议
                int spInt = SpUtils.getInstance().getInt("sp_receive_service");
                // A stored value of 0 means the privacy terms have not been accepted yet.
                if (spInt == 0) {
                    serviceDialog = PrivacyDialog.create(MainActivity.this);
                    serviceDialog.setListener(new PrivacyDialog.ActionListener() {
                        @Override
                        public void onCancel() {
                            // Declining the privacy terms ends the whole process.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                        @Override
                        public void onConfirm() {
                            // Acceptance is stored before initConfig so later launches go straight
                            // to initConfig.
                            SpUtils.getInstance().putInt("sp_receive_service", 1);
                            initConfig();
                        }
                    });
                    serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            serviceDialog = null;
                        }
                    });
                    serviceDialog.show();
                } else {
                    initConfig();
                }
            }
        });
    }

    private void previewRewardVideoAd(AdConfig ad) {
        if (ad != null) {
            LogUtils.log(TAG, "previewRewardVideoAd-->" + ad.toString());
            // ad_source "1" is handled here. Within it, ad_type "4" plays a reward video and "5"
            // plays a full-screen video, each under scene "8". Other types in that source do
            // nothing, and other sources are only logged.
            if ("1".equals
                    (ad.getAd_source())) {
                LogUtils.w(TAG, "穿山甲广告");
                if ("4".equals(ad.getAd_type())) {
                    RewardAdManager.getInstance().showAd(ad.getAd_code(), "进入主页", "8", new RewardAdManager.RewardListener() {
                        @Override
                        public void onVideoFinish(boolean success) {
                            if (success) {
                                // The view is reported only when the video finished successfully.
                                reportAd(ad);
                            }
                        }
                    });
                } else if ("5".equals(ad.getAd_type())) {
                    FullVideoAdManager.getInstance().showAd(ad.getAd_code(), "进入主页", "8",
                            new FullVideoAdManager.FullVideoListener() {
                                @Override
                                public void onVideoFinish(boolean success) {
                                    if (success) {
                                        reportAd(ad);
                                    }
                                }
                            });
                }
            } else if ("2".equals(ad.getAd_source())) {
                LogUtils.w(TAG, "腾讯广告");
            } else {
                LogUtils.w(TAG, "无法识别的广告平台");
            }
        }
    }

    private void initBannerAd(AdConfig ad) {
        // A null config leaves the banner untouched. The view is looked up once and then reused.
        // delayed_second is parsed with PageUtils.parseInt.
        if (ad == null) {
            return;
        }
        if (null == bannerAdView) {
            this.bannerAdView = (AdBannerSpaceView) findViewById(R.id.ad_view);
        }
        bannerAdView.setAdCode(ad.getAd_code());
        bannerAdView.setAdType(ad.getAd_type());
        // The banner spans the full screen width reported by ScreenUtils.
        bannerAdView.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
        bannerAdView.setDelayedSecond(PageUtils.getInstance().parseInt(ad.getDelayed_second()));
        bannerAdView.setAdScene("8");
        bannerAdView.load();
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            String intentType = intent.getStringExtra("intent");
            // Only intents whose "intent" extra is "navigation" are acted on. Inside them,
            // target_id takes precedence over show_dialog.
            if (!TextUtils.isEmpty(intentType) && intentType.equals("navigation")) {
                LogUtils.log(TAG, "parseIntent-->主页模块切换意图");
                int target = 0;
                // Each known target_id maps to a page class. An unknown id, or a class not among
                // the built pages, resolves to index 0.
                if (!TextUtils.isEmpty(intent.getStringExtra("target_id"))) {
                    if ("1".equals(intent.getStringExtra("target_id"))) {
                        target = findFragmentIndex(Tab2ContentFragment.class.getCanonicalName());
                    } else if ("2".equals(intent.getStringExtra("target_id"))) {
                        target = findFragmentIndex(MineFragment.class.getCanonicalName());
                    } else if ("11".equals(intent.getStringExtra("target_id"))) {
                        target = findFragmentIndex(Tab1ContentFragment.class.getCanonicalName());
                    } else if ("111".equals(intent.getStringExtra("target_id"))) {
                        target = findFragmentIndex(PositionFragment.class.getCanonicalName());
                    } else if ("112".equals(intent.getStringExtra("target_id"))) {
                        target = findFragmentIndex(IndexVideoFragment.class.getCanonicalName());
                    } else if ("113".equals(intent.getStringExtra("target_id"))) {
                        target = findFragmentIndex(IndexImageFragment.class.getCanonicalName());
                    } else if ("114".equals(intent.getStringExtra("target_id"))) {
                        target = findFragmentIndex(IndexVideo2Fragment.class.getCanonicalName());
                    }
                    // Before the pages are built viewPager is null, so a navigation request that
                    // arrives then is dropped.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(target, true);
                    }
                } else if (!TextUtils.isEmpty(intent.getStringExtra("show_dialog")) &&
                        "1".equals(intent.getStringExtra("show_dialog"))) {
                    // insertAdReady is cleared so no interstitial shows until the VIP dialog is
                    // dismissed, which sets it back.
                    insertAdReady = false;
                    showVipOpenDialog();
                }
            }
        }
    }

    private void refreshFragment(int fragmentPosition) {
        // The size check guards against positions beyond the built pages. Only the four listed
        // page types are reset; other types are left alone.
        if (fragments != null && fragments.size() > fragmentPosition) {
            Fragment fragment = fragments.get(fragmentPosition);
            if (fragment != null) {
                if (fragment instanceof IndexImageFragment) {
                    ((IndexImageFragment) fragment).onReset();
                } else if (fragment instanceof IndexVideoFragment) {
                    ((IndexVideoFragment) fragment).onReset();
                } else if (fragment instanceof IndexVideo2Fragment) {
                    ((IndexVideo2Fragment) fragment).onReset();
                } else if (fragment instanceof PositionFragment) {
                    ((PositionFragment) fragment).onReset();
                }
            }
        }
    }

    private void refreshUnknownFragment(int fragmentPosition) {
        // Resets the page at the given position only when it is an UnkonwFragment, with the same
        // bounds check as refreshFragment.
        if (fragments != null && fragments.size() > fragmentPosition) {
            Fragment fragment = fragments.get(fragmentPosition);
            if (fragment instanceof UnkonwFragment) {
                ((UnkonwFragment) fragment).onReset();
            }
        }
    }

    private void initFragments(AppConfigBean appConfigBean) {
        // The loading view is removed before building starts, whatever the outcome.
        if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
        ConfigPageBean configPageBean = new ConfigPageBean();
        // The page layout comes from main_content, and the initially shown tab comes from
        // show_main_position.
        configPageBean.setSon_page(appConfigBean.getMain_content());
        configPageBean.setShow_index(appConfigBean.getShow_main_position());
        AppConfigManager.getInstance().buildPages(configPageBean, new AppConfigManager.PageListener() {
            @Override
            public void onPagesReady(List<Fragment> fragments,
                                     List<String> titles, int showIndex) {
                MainActivity.this.fragments = fragments;
                // An empty or null page list leaves the screen without a pager, tab bar setup or
                // miniView.
                if (MainActivity.this.fragments != null && MainActivity.this.fragments.size() > 0) {
                    viewPager = (ViewPager) findViewById(R.id.view_pager);
                    final TopBarLayoutView topBarLayoutView = (TopBarLayoutView) findViewById(R.id.tab_layout);
                    topBarLayoutView.setRightAction(true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchemeRouter.startActivityByClass(UserIndexActivity.class.getCanonicalName());
                        }
                    });
                    FragmentsPagerAdapter fragmentsPagerAdapter = new
                            FragmentsPagerAdapter(getSupportFragmentManager(),
                            fragments, titles);
                    viewPager.setAdapter(fragmentsPagerAdapter);
                    // The offscreen limit equals the page count, so every page stays alive and
                    // refreshFragment can reset pages that are not on screen.
                    viewPager.setOffscreenPageLimit(MainActivity.this.fragments.size());
                    topBarLayoutView.getTabLayout().setTabMode(TabLayout.MODE_SCROLLABLE);
                    topBarLayoutView.getTabLayout().setupWithViewPager((viewPager));
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // For example, switching from tab 0 to tab 3 gives a distance of 3, so
                            // page 3 is reset; a move from 1 to 2 keeps it as it was.
                            int tabDistance = Math.abs(position - currentPosition);
                            LogUtils.log(TAG, "onPageSelected---position:" + position + ",mOldPisition:" + currentPosition +
                                    ",abs:" + tabDistance);
                            // A tab-switch interstitial is requested under scene "6" only when
                            // main_tab_insert is "1".
                            if (("1").equals(app.core.AdManager.getInstance().getTableAdScene().getMain_tab_insert())) {
                                InsertAdManager.getInstance().showAd(app.core.AdManager.getInstance().getDelayMillis(),
                                        app.core.AdManager.getInstance().getCommonInsertAdConfig(),
                                        PageUtils.getInstance().scanForActivity(MainActivity.this.getContext()), "6");
                            }
                            if (tabDistance >= 2) {
                                refreshFragment(position);
                            }
                            currentPosition = position;
                        }
                    });
                    // This runs after the listener is attached, so a non-zero showIndex also goes
                    // through onPageSelected.
                    viewPager.setCurrentItem(showIndex);
                    miniView = (ActivityMiniView) findViewById(R.id.hongbao_view);
                    AppActivityConfig eventConfig = AppConfigManager.getInstance().getConfig().getEvent_config();
                    AppActivityConfig commonEventConfig = AppConfigManager.getInstance().getConfig().getActivity_config();

                    // With neither event_config nor activity_config the button is disabled and
                    // hidden.
                    if (eventConfig == null && AppConfigManager.getInstance().getConfig().getActivity_config() == null) {
                        LogUtils.log(TAG, "initFragment-->没有配置");
                        miniView.setEnable(false);
                        miniView.setTag(null);
                        miniView.setVisibility(View.GONE);
                    } else {
                        miniView.setEnable(true);
                        miniView.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) miniView.getLayoutParams();
                        // With activity_config set, the width is 76 dp and the height keeps the
                        // configured ratio. For example, at 152 px width and a configured size of
                        // 120 by 100, the height is 120*152/100 = 182 px after integer division.
                        // The ratio follows getMiniViewHeight/Width, which prefer event_config.
                        if (appConfigBean.getActivity_config() != null) {
                            int width = ScreenUtils.getInstance().dpToPx(76);
                            int height = (PageUtils.getInstance().parseInt(getMiniViewHeight()) * width) / PageUtils.getInstance().parseInt
                                    (getMiniViewWidth());
                            layoutParams.width = width;
                            layoutParams.height = height;
                            miniView.setLayoutParams(layoutParams);
                        } else {
                            // Without activity_config the button falls back to a fixed 64 by 80
                            // dp.
                            layoutParams.width = ScreenUtils.getInstance().dpToPx(64);
                            layoutParams.height = ScreenUtils.getInstance().dpToPx(80);
                        }
                        // The button sits 16 dp from the right and 130 dp from the bottom.
                        layoutParams.setMargins(0, 0, ScreenUtils.getInstance().dpToPx(16), ScreenUtils.getInstance().dpToPx(130));
                        miniView.setLayoutParams(layoutParams);
                        miniView.setOnClickEventListener(new ActivityMiniView.OnClickEventListener() {
                            @Override
                            public void onClickEvent(View view, MotionEvent motionEvent) {
                                // The tag is the only link between the config and the click, so a
                                // cleared tag turns clicks into no-ops.
                                if (miniView.getTag() != null) {
                                    SchemeRouter.openUri((String) miniView.getTag());
                                }
                            }
                        });

                        // VIP users see only the event config. Non-VIP users see activity_config
                        // first and event_config second, and the button is hidden when neither is
                        // set.
                        if (UserSession.getInstance().isVip()) {
                            if (eventConfig != null) {
                                LogUtils.log(TAG, "initFragment-->活动不为空");
                                miniView.setTag(eventConfig.getJump_url());
                                miniView.setIcon(eventConfig.getSmall_img());
                            } else {
                                LogUtils.log(TAG, "initFragment-->活动为空");
                                miniView.setEnable(false);
                                miniView.setTag(null);
                                miniView.setVisibility(View.GONE);
                            }
                        } else {
                            LogUtils.log(TAG, "initFragment-->不是会员");
                            if (commonEventConfig != null) {
                                LogUtils.log(TAG, "initFragment-->不是会员，会员配置不为空：");
                                miniView.setTag(commonEventConfig.getJump_url());
                                miniView.setIcon(commonEventConfig.getSmall_img());
                            } else {
                                if (eventConfig != null) {
                                    LogUtils.log(TAG, "initFragment-->不是会员，活动配置为空");
                                    miniView.setTag(eventConfig.getJump_url());
                                    miniView.setIcon(eventConfig.getSmall_img());
                                } else {
                                    LogUtils.log(TAG, "initFragment-->不是会员，没有配置");
                                    miniView.setEnable(false);
                                    miniView.setTag(null);
                                    miniView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                }
            }
        });

        // This is called right after buildPages is invoked, independent of whether the callback
        // produced pages.
        initBannerAd(appConfigBean.getMain_ad_config());
    }

    private void reportAd(AdConfig ad) {
        // The report uses scene "8", matching the scene under which previewRewardVideoAd showed
        // the ad.
        UserSession.getInstance().reportAd(null, "8", ad.getAd_source(),
                ad.getAd_type(), ad.getAd_code(), null);
    }

    private int findFragmentIndex(String className) {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                // The first page whose class has the given canonical name wins. A missing match,
                // or an empty or null page list, gives 0.
                if (fragments.get(i).getClass().getCanonicalName().equals(className)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
