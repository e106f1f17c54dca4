/*
 * Shows the current user's card and the entries to the balance detail, the withdraw screen and the
 * user centre. The card is first drawn from the cached UserSession so it is not blank. It is then
 * redrawn from each loadUserInfo answer, which is requested on view creation, on each return to
 * visibility and on pull-to-refresh. Both the success and the error callback stop the refresh
 * spinner.
 */
package com.landatro.xxwadg.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatFragment;
import com.landatro.xxwadg.user.activity.UserIndexActivity;
import com.landatro.xxwadg.user.entity.AppUserInfo;
import com.landatro.xxwadg.withdrawal.ui.BalanceDetailActivity;
import com.landatro.xxwadg.withdrawal.ui.WithdrawalActivity;

import app.core.SchemeRouter;
import app.user.session.UserSession;
import core.app.base.user.contract.UserContract;
import core.app.base.user.presenter.UserPresenter;

/**
 * The user page (target_id 2): the user card with the balance, and the entries to the balance
 * detail, the withdraw screen and the user centre.
 */
public class MineFragment extends BaseCompatFragment<UserPresenter> implements UserContract.UserView {
    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_mine;
    }

    @Override
    public void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three entries; each entry opens its screen by canonical
                // class name through SchemeRouter.
                int id = v.getId();
                if (id == R.id.tab_assets) {
                    SchemeRouter.startActivityByClass(BalanceDetailActivity.class.getCanonicalName());
                } else if (id == R.id.btn_withdraw) {
                    SchemeRouter.startActivityByClass(WithdrawalActivity.class.getCanonicalName());
                } else if (id == R.id.tab_setting) {
                    SchemeRouter.startActivityByClass(UserIndexActivity.class.getCanonicalName());
                }
            }
        };
        findViewById(R.id.tab_assets).setOnClickListener(listener);
        findViewById(R.id.btn_withdraw).setOnClickListener(listener);
        findViewById(R.id.tab_setting).setOnClickListener(listener);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load is cancelled at once, so the spinner never runs
                // with no request behind it.
                if (presenter == null || presenter.isLoading()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                presenter.loadUserInfo("0");
            }
        });
        bindUserInfo(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new UserPresenter();
        presenter.onViewAttached(this);
        presenter.loadUserInfo("0");
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Every return to visibility starts a fresh load on top of the one from onViewCreated, and
        // unlike the pull path it does not check isLoading.
        if (presenter != null) {
            presenter.loadUserInfo("0");
        }
    }

    private void bindUserInfo(AppUserInfo info) {
        // With null info the fields come from UserSession. The balance is written only when info
        // is present, so the first draw leaves whatever the layout holds.
        String nickname = info == null ? UserSession.getInstance().getNickname() : info.getNickname();
        String userId = info == null ? UserSession.getInstance().getUserId() : info.getUserid();
        String avatar = info == null ? UserSession.getInstance().getAvatar() : info.getAvatar();
        ((TextView) findViewById(R.id.view_tv_nickname)).setText(nickname == null ? "" : nickname);
        ((TextView) findViewById(R.id.view_tv_id)).setText("ID:" + (userId == null ? "" : userId));
        if (info != null) {
            ((TextView) findViewById(R.id.money_num)).setText(info.getMoney() == null ? "0" : info.getMoney());
        }
        ImageView avatarView = (ImageView) findViewById(R.id.view_user_icon);
        // Nothing is loaded for an empty avatar URL, and the context check skips Glide once the
        // fragment is detached, where Glide.with(fragment) throws.
        if (!TextUtils.isEmpty(avatar) && getContext() != null) {
            Glide.with(this).load(avatar).placeholder(R.drawable.app_ic_default_avatar).into(avatarView);
        }
    }

    @Override
    public void showUserInfo(String aType, AppUserInfo info) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // bindUserInfo needs the views, so an answer that arrives after the view is destroyed is
        // dropped.
        if (getView() != null) {
            bindUserInfo(info);
        }
    }

    @Override
    public void showErrorView(String aType, int code, String reason) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showCacheSize(double size) {
    }

    @Override
    public void showLoadingView(String aType) {
    }

    @Override
    public void showErrorView(int code, String desc) {
    }

    @Override
    public void complete() {
    }
}
