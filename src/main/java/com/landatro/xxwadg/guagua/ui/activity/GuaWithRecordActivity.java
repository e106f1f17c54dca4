/*
 * Shows withdrawal records of the type passed in the "type" extra, paged through
 * BalanceDetailPresenter. page and lastDate form the paging cursor: reload resets them to 1 and
 * "", and each load-more moves page up and sends the current_date of the last row shown. A failed
 * page steps page back, so the retry asks for the same page again. Swipe refresh, the empty view's
 * retry and the first load all go through reload, which does nothing while a load runs.
 */
package com.landatro.xxwadg.guagua.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libs.dependence.view.CommentTitleView;
import com.libs.dependence.view.DataChangeView;
import com.libs.dependence.view.IndexLinLayoutManager;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatActivity;
import com.landatro.xxwadg.withdrawal.bean.BalanceDetailBean;
import com.landatro.xxwadg.withdrawal.ui.adapter.BalanceDetailAdapter;

import java.util.List;

import app.common.base.util.PageUtils;
import app.common.base.util.ToastUtil;
import app.core.SchemeRouter;
import app.main.feature.withdrawal.contract.BalanceContract;
import app.main.feature.withdrawal.presenter.BalanceDetailPresenter;

/**
 * Withdrawal records of one type (extra "type"), paged like the balance detail list.
 */
public class GuaWithRecordActivity extends BaseCompatActivity implements BalanceContract.BalanceListView {
    public BalanceDetailPresenter recordPresenter;
    public BalanceDetailAdapter adapter;
    public DataChangeView emptyView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Page 1 replaces the list; higher pages append.
     */
    public int page = 1;
    /**
     * The current_date of the last row received, sent with the next page request.
     */
    public String lastDate = "";

    public static void startRecordActivity(int type) {
        // The type travels as a string extra and is read back with PageUtils.parseInt in onCreate.
        SchemeRouter.launchActivityWithExtras(GuaWithRecordActivity.class.getCanonicalName(),
                "type", String.valueOf(type));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);
        int type = PageUtils.getInstance().parseInt(getIntent().getStringExtra("type"));
        // A type of 0 falls back to 8, the type the scratch page passes.
        recordPresenter = new BalanceDetailPresenter(type == 0 ? 8 : type);
        recordPresenter.attachView(this);
        emptyView.showLoading();
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordPresenter != null) {
            // Detached after super.onDestroy so late results no longer reach this activity.
            recordPresenter.onViewDetached();
        }
    }

    @Override
    public void initViews() {
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setTitle("提现记录");
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(this));
        adapter = new BalanceDetailAdapter(null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skipped while a load runs, so page is not advanced twice for one request.
                if (recordPresenter == null || recordPresenter.isLoading()) {
                    return;
                }
                page++;
                recordPresenter.loadBalanceList(page, lastDate);
            }
        }, recyclerView);
        // Shown by the adapter when the list has no rows; its retry resets to page 1.
        emptyView = new DataChangeView(this);
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyView.showLoading();
                reload();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiper_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.app_style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    @Override
    public void initData() {
    }

    private void reload() {
        if (recordPresenter == null || recordPresenter.isLoading()) {
            if (refreshLayout != null) {
                // The swipe spinner is stopped here because no callback will arrive to stop it.
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        page = 1;
        lastDate = "";
        recordPresenter.loadBalanceList(page, lastDate);
    }

    @Override
    public void showBalanceLists(List<BalanceDetailBean> rows) {
        refreshLayout.setRefreshing(false);
        emptyView.stopLoading();
        adapter.loadMoreComplete();
        // The last row's date becomes the cursor: if the rows end on current_date X, the next page
        // request sends X.
        lastDate = rows.get(rows.size() - 1).getCurrent_date();
        if (page == 1) {
            adapter.setNewData(rows);
        } else {
            adapter.addData(rows);
        }
    }

    @Override
    public void showListsEmpty() {
        refreshLayout.setRefreshing(false);
        emptyView.showEmpty();
        // Ends load-more, so no further page is requested until a reload.
        adapter.loadMoreEnd();
        if (page == 1) {
            // Only a first-page empty result clears rows already shown.
            adapter.setNewData(null);
        }
    }

    @Override
    public void showListsError(int type, String message) {
        refreshLayout.setRefreshing(false);
        emptyView.stopLoading();
        adapter.loadMoreFail();
        // With rows on screen the error is a toast; with none it fills the empty view.
        if (adapter.getData().size() > 0) {
            ToastUtil.show(message);
        } else {
            emptyView.showError(message);
        }
        if (page > 1) {
            // Stepping back keeps the retry on the same page, e.g. a failed page 3 leaves page at
            // 2 and the next load-more asks for 3 again.
            page--;
        }
    }

    @Override
    public void showErrorView(int errorCode, String message) {
    }

    @Override
    public void complete() {
    }
}
