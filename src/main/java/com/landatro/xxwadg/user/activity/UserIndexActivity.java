/*
 * Shows the signed-in user's profile page: header, balance, cache size, a set of tabs, an ad slot
 * and an optional interstitial ad when the page opens. onCreate builds the page, creates and
 * attaches a UserPresenter, and asks it for the cache size and a silent user-info load. The
 * presenter answers through the UserContract.UserView methods, and the ones that end a load stop
 * the swipe spinner and the progress dialog. The ad slot follows the activity's pause, resume and
 * destroy, and finish releases the interstitial and SDK managers.
 */
package com.landatro.xxwadg.user.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.kit.base.util.FileUtils;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.common.base.util.ToastUtil;
import core.kit.base.cache.CacheManager;
import core.kit.base.widget.RoundOutlineProvider;
import ad.manager.InsertAdManager;
import ad.manager.SdkManager;
import app.mvp.base.BasePresenter;
import app.core.AdManager;
import app.core.AppConfigManager;
import app.core.SchemeRouter;
import app.core.VersionManager;
import app.image.ImageLoader;
import core.app.base.user.contract.UserContract;
import core.app.base.user.presenter.UserPresenter;
import app.user.session.UserSession;

import com.libs.dependence.utils.ScreenUtils;
import com.libs.dependence.view.CommenItemLayout;
import com.libs.dependence.view.CommentTitleView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.ad.view.widget.AdSpaceView;
import com.landatro.xxwadg.base.BaseCompatActivity;
import com.landatro.xxwadg.user.entity.AppUserInfo;
import com.landatro.xxwadg.webview.ui.activity.WebActivity;
import com.landatro.xxwadg.withdrawal.ui.BalanceDetailActivity;
import com.landatro.xxwadg.withdrawal.ui.WithdrawalActivity;

import java.io.File;

public class UserIndexActivity extends BaseCompatActivity<UserPresenter> implements UserContract.UserView {
    /**
     * Public so the static accessors below can reach it. It is null until initViews assigns it,
     * which is why every view callback checks it first.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null until initViews finds it, so setAdView and the lifecycle methods check it before use.
     */
    public AdSpaceView adSpaceView;

    // Accessors used by the anonymous listeners below.
    public static BasePresenter getPresenterForCache(UserIndexActivity activity) {
        // All the presenter accessors return the same field, typed as BasePresenter, so callers
        // cast it to UserPresenter. The field is null until onCreate assigns it.
        return activity.presenter;
    }

    public static BasePresenter getPresenterForClear(UserIndexActivity activity) {
        return activity.presenter;
    }

    public static Context getActivityContext(UserIndexActivity activity) {
        return activity.getContext();
    }

    public static BasePresenter getPresenterForRefreshing(UserIndexActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForLoading(UserIndexActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForUserInfo(UserIndexActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getPresenterForCacheRefresh(UserIndexActivity activity) {
        return activity.presenter;
    }

    /**
     * Returns the same layout as the field and is null before initViews.
     */
    public static SwipeRefreshLayout getRefreshLayout(UserIndexActivity activity) {
        return activity.swipeRefreshLayout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        // The managers are released in finish rather than in onDestroy, so the release runs when
        // the page closes through finish, such as from the title bar's back button.
        super.finish();
        InsertAdManager.getInstance().release();
        SdkManager.getInstance().release();
    }

    @Override
    public void initViews() {
        // Fills the header from the cached session so it shows at once. bindUserInfo later
        // overwrites it with the server's data.
        String nickname = UserSession.getInstance().getNickname();
        ((TextView) findViewById(R.id.view_tv_nickname)).setText(PageUtils.getInstance().formatNickname(nickname));
        ((TextView) findViewById(R.id.view_tv_id)).setText("ID:" + UserSession.getInstance().getUserId());
        ImageView avatarView = findViewById(R.id.view_user_icon);
        // Outline providers exist only from API 21, so older devices skip the rounded outline.
        if (Build.VERSION.SDK_INT >= 21) {
            // The 8dp radius is converted to pixels for the current screen density.
            float cornerRadius = ScreenUtils.getInstance().dpToPx(8.0f);
            avatarView.setOutlineProvider(new RoundOutlineProvider(cornerRadius));
        }
        ImageLoader.getInstance().load(avatarView, UserSession.getInstance().getAvatar());
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        // One listener serves every tab and dispatches on the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.tab_version:
                        VersionManager.getInstance().checkVersion(UserIndexActivity.this, false);
                        break;
                    case R.id.tab_cache:
                        // The toast and the size refresh happen only when delete reports success.
                        // On failure nothing is shown and the old size stays.
                        if (FileUtils.getInstance().delete(new File(CacheManager.getInstance().getCachePath()))) {
                            ToastUtil.show("已清除本地缓存");
                            // This checks one accessor and calls through another, but both return
                            // the same presenter field.
                            if (getPresenterForCache(UserIndexActivity.this) != null) {
                                ((UserPresenter) getPresenterForClear(UserIndexActivity.this)).getCacheSize(CacheManager.getInstance().getCachePath());
                            }

                        }
                        break;
                    case R.id.tab_assets:
                        // Pages are opened by passing the class's canonical name to SchemeRouter.
                        SchemeRouter.startActivityByClass(BalanceDetailActivity.class.getCanonicalName());
                        break;
                    case R.id.btn_withdraw:
                        SchemeRouter.startActivityByClass(WithdrawalActivity.class.getCanonicalName());
                        break;
                    case R.id.tab_user:
                        // The extras are given as alternating key and value arguments, a title and
                        // then a url.
                        SchemeRouter.launchActivityWithExtras(WebActivity.class.getCanonicalName(),
                                "title", "用户协议",
                                "url", "http://files.app.example/upload/agreement.html");
                        break;
                    case R.id.tab_provision:
                        SchemeRouter.launchActivityWithExtras(WebActivity.class.getCanonicalName(),
                                "title", "隐私政策",
                                "url", "http://files.app.example/upload/privacy.html");
                        break;
                    case R.id.tab_service:
                        // The service identity is read again from the config at click time instead
                        // of reusing the value read during setup.
                        String service_identity = AppConfigManager.getInstance().getConfig().getService_identity();
                        AdManager.getInstance().openQqChat(getActivityContext(UserIndexActivity.this), service_identity);
                        break;
                }
            }
        };
        CommenItemLayout item = findViewById(R.id.tab_version);
        item.setOnClickListener(listener);
        findViewById(R.id.tab_cache).setOnClickListener(listener);
        findViewById(R.id.tab_assets).setOnClickListener(listener);
        findViewById(R.id.btn_withdraw).setOnClickListener(listener);
        findViewById(R.id.tab_provision).setOnClickListener(listener);
        findViewById(R.id.tab_user).setOnClickListener(listener);
        // The service tab is hidden when no service identity is configured, so a visible tab
        // always has a non-empty identity when clicked.
        String service_identity = AppConfigManager.getInstance().getConfig().getService_identity();
        View service = findViewById(R.id.tab_service);
        service.setVisibility(TextUtils.isEmpty(service_identity) ? View.GONE : View.VISIBLE);
        service.setOnClickListener(listener);

        item.setItemMoreTitle("1.4.03");
        // The refresh layout is assigned here, so the refresh callbacks cannot arrive before this
        // point.
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is dropped when there is no presenter or a load is already running,
                // which avoids overlapping requests. The spinner is reset so it does not spin
                // forever.
                if (getPresenterForRefreshing(UserIndexActivity.this) == null
                        || ((UserPresenter) getPresenterForLoading(UserIndexActivity.this)).isLoading()) {
                    getRefreshLayout(UserIndexActivity.this).setRefreshing(false);
                    return;
                }
                ((UserPresenter) getPresenterForUserInfo(UserIndexActivity.this)).loadUserInfo("1");
                ((UserPresenter) getPresenterForCacheRefresh(UserIndexActivity.this)).getCacheSize(CacheManager.getInstance().getCachePath());
            }

        });
        adSpaceView = findViewById(R.id.ad_view);
        // This only configures the slot. The ad itself is loaded later, in showUserInfo.
        AdConfig userIndexAdConfig = AppConfigManager.getInstance().getConfig().getMine_item_ad_config();
        setAdView(userIndexAdConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_user_center);
        AdConfig commonAd = AppConfigManager.getInstance().getConfig().getCommon_insert_ad_config();
        // Runs before the presenter exists, because it depends only on the app config and
        // AdManager.
        showInsertAd(commonAd);
        presenter = new UserPresenter();
        // The view is attached before the first requests so their callbacks have somewhere to go.
        presenter.onViewAttached(this);
        presenter.getCacheSize(CacheManager.getInstance().getCachePath());
        // "0" is the silent load and opens no progress dialog.
        presenter.loadUserInfo("0");


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adSpaceView != null) {
            adSpaceView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adSpaceView != null) {
            adSpaceView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adSpaceView != null) {
            adSpaceView.resume();
        }
        if (presenter != null) {
            // Reloads on every resume, so the balance is fresh again after returning from the
            // balance or withdrawal pages. The first resume after onCreate loads a second time.
            presenter.loadUserInfo("0");
        }
    }

    public void setAdView(AdConfig adConfig) {
        // Only ad source "1" configures the slot. Any other source, or a null config, leaves the
        // slot unchanged.
        if (adSpaceView != null && adConfig != null) {
            if ("1".equals(adConfig.getAd_source())) {
                adSpaceView.setDelayMillis(PageUtils.getInstance().toDelayMillis(adConfig.getDelayed_second()));
                // The width is the screen width minus 32. For example, a width of 1080 gives 1048.
                adSpaceView.setWidth(ScreenUtils.getInstance().getScreenWidth() - 32.0F);
                adSpaceView.setAdType(adConfig.getAd_type());
                adSpaceView.setStyle("3");
                adSpaceView.setAdCode(adConfig.getAd_code());
            }
        }
    }

    @Override
    public void showCacheSize(double size) {
        // Cache-size replies also stop the spinner, since a refresh asks for both the size and the
        // user info.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        CommenItemLayout item = findViewById(R.id.tab_cache);
        try {
            // The double is formatted with %s, so 12.5 shows as "12.5M" and 0 shows as "0.0M". Any
            // exception, such as a missing item, is only logged.
            item.setItemMoreTitle(String.format("%sM", size));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showErrorView(String aType, int code, String reason) {

        // UI work is skipped once the activity is finishing.
        if (!isFinishing()) {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            closeProgressDialog();
        }

    }

    @Override
    public void showErrorView(int code, String desc) {

    }

    @Override
    public void showLoadingView(String aType) {
        // Only "1" opens the progress dialog. Every other load type stays silent.
        if ("1".equals(aType))
            showProgressDialog("加载中,请稍后...");
    }

    @Override
    public void complete() {

    }


    @Override
    public void showUserInfo(String aType, AppUserInfo info) {
        if (!isFinishing()) {
            closeProgressDialog();
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // Binds the data and then reloads the ad slot from fresh config, so each refresh or
            // resume also reloads the ad.
            bindUserInfo(info);

            //loadUserIndexAD
            AdConfig userIndexAdConfig = AppConfigManager.getInstance().getConfig().getMine_item_ad_config();
            if (userIndexAdConfig != null && adSpaceView != null) {
                LogUtils.log("BaseCompatActivity", "showUserInfo-->");
                setAdView(AppConfigManager.getInstance().getConfig().getMine_item_ad_config());
                adSpaceView.load();
            }

        }

    }

    private void showInsertAd(AdConfig adConfig) {
        // The interstitial is shown only when the scene flag for this page is "1" and a config
        // exists. The delay comes from AdManager.
        if ("1".equals(AdManager.getInstance().getTableAdScene().getMine_enter())) {
            if (adConfig != null) {
                InsertAdManager.getInstance().showAd(AdManager.getInstance().getDelayMillis(), adConfig, this, "3");
            }
        }
    }

    /**
     * Does nothing without a session user id. A null info falls back to the session's nickname, id
     * and avatar, and leaves the balance text unchanged.
     */
    private void bindUserInfo(AppUserInfo appUserInfo) {
        String userId = UserSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            String nickname = appUserInfo == null ? UserSession.getInstance().getNickname() : appUserInfo.getNickname();
            ((TextView) findViewById(R.id.view_tv_nickname)).setText(PageUtils.getInstance().formatNickname(nickname));

            String id = appUserInfo == null ? UserSession.getInstance().getUserId() : appUserInfo.getUserid();
            ((TextView) findViewById(R.id.view_tv_id)).setText("ID:" + id);

            // Both a null info and an info with an empty signature get the fixed placeholder text.
            String signature = appUserInfo == null || TextUtils.isEmpty(appUserInfo.getSignature()) ? "这家伙很懒，什么也没留下"
                    : appUserInfo.getSignature();

            ((TextView) findViewById(R.id.view_tv_signature)).setText(signature);

            if (appUserInfo != null) {
                ((TextView) findViewById(R.id.money_num)).setText(appUserInfo.getMoney());
            }

            ImageView avatarView = findViewById(R.id.view_user_icon);
            String avatar = appUserInfo == null ? UserSession.getInstance().getAvatar() : appUserInfo.getAvatar();
            ImageLoader.getInstance().load(avatarView, avatar);
        }


    }
}
