/*
 * Shows a paged list of balance records in a swipe-refreshable RecyclerView, fetched through
 * BalanceDetailPresenter. Each request carries a page number and lastDate, which is the
 * current_date of the last row received. The presenter answers through the BalanceListView
 * callbacks, which stop the spinner, settle the load-more state, then replace or append rows or
 * show the empty or error state. Load-more advances page, while the empty view's retry and
 * pull-to-refresh both restart at page 1 with an empty lastDate. Each of these is skipped while
 * the presenter reports it is loading.
 */
package com.landatro.xxwadg.withdrawal.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.common.base.util.ToastUtil;
import app.main.feature.withdrawal.contract.BalanceContract;
import app.main.feature.withdrawal.presenter.BalanceDetailPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libs.dependence.view.CommentTitleView;
import com.libs.dependence.view.DataChangeView;
import com.libs.dependence.view.IndexLinLayoutManager;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatActivity;
import com.landatro.xxwadg.withdrawal.bean.BalanceDetailBean;
import com.landatro.xxwadg.withdrawal.ui.adapter.BalanceDetailAdapter;

import java.util.List;

public class BalanceDetailActivity extends BaseCompatActivity<app.mvp.base.BasePresenter> implements BalanceContract.BalanceListView {
    public static final String TAG = "BalanceDetailActivity";

    public BalanceDetailPresenter balancePresenter;
    /**
     * Page number of the latest request, starting at 1; when a response arrives for page 1 the
     * adapter's data is replaced rather than appended.
     */
    public int page;

    public DataChangeView emptyView;
    public BalanceDetailAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public DataChangeView loadingView2;
    /**
     * Cursor sent with every request, reset to empty whenever loading restarts at page 1.
     */
    public String lastDate = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);

        balancePresenter = new BalanceDetailPresenter();
        balancePresenter.attachView(this);

        page = 1;
        // emptyView is only created in initViews, so initViews must have run before this line or
        // this call fails.
        emptyView.showLoading();
        balancePresenter.loadBalanceList(page, lastDate);

    }

    @Override
    public void initViews() {
        CommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                super.onBackClick(v);
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new BalanceDetailAdapter(null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Returning while a request is in flight keeps page from advancing twice for a
                // single pending response.
                if (balancePresenter == null || balancePresenter.isLoading()) {
                    return;
                }
                page++;
                balancePresenter.loadBalanceList(page, lastDate);
            }
        }, recyclerView);

        emptyView = new DataChangeView(this);
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (balancePresenter == null || balancePresenter.isLoading()) {
                    return;
                }
                emptyView.showLoading();

                page = 1;
                lastDate = "";
                balancePresenter.loadBalanceList(page, lastDate);
            }
        });

        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiper_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.app_style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFromStart(false);
            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    public void showErrorView(int type, String message) {

    }

    @Override
    public void showBalanceLists(List<BalanceDetailBean> rows) {
        refreshLayout.setRefreshing(false);
        if (emptyView != null) {
            emptyView.reset();
        }


        if (adapter != null) {
            adapter.loadMoreComplete();
            // Keeps the last row's date as the cursor: if page 1 ends on a row dated D, the next
            // load-more asks for page 2 with D. An empty rows list would fail here, so empty
            // results have to arrive through showListsEmpty instead.
            lastDate = rows.get(rows.size() - 1).getCurrent_date();
            if (1 == page) {
                adapter.setNewData(rows);
            } else {
                adapter.addData(rows);
            }

        }
    }

    @Override
    public void showListsEmpty() {
        refreshLayout.setRefreshing(false);

        if (emptyView != null) {
            emptyView.showEmpty();
        }

        if (adapter != null) {
            // Marks the end of the list so load-more is no longer offered; on page 1 the data is
            // also cleared so the empty view becomes visible.
            adapter.loadMoreEnd();
            if (1 == page) {
                adapter.setNewData(null);
            }
        }
    }

    @Override
    public void showListsError(int type, String message) {
        refreshLayout.setRefreshing(false);

        if (emptyView != null) {
            emptyView.reset();
        }
        if (adapter != null) {
            adapter.loadMoreFail();
            List<BalanceDetailBean> list = adapter.getData();
            // With rows already on screen the error is only shown as a toast; with none, the empty
            // view shows it together with its retry action.
            if (null != list && list.size() > 0) {
                ToastUtil.show(message);
            } else {
                if (emptyView != null) {
                    emptyView.showError(message);
                }
            }
        }

        // Undoes the load-more increment so the next attempt repeats the failed page: a failure on
        // page 3 leaves page at 2, and the next load-more asks for page 3 again.
        if (page > 0) {
            page--;
        }
    }

    /**
     * 重新开始加载数据
     */
    private void reloadFromStart(boolean error) {
        // A later page still loading would land as page 1, so the pull waits for it to answer.
        if (balancePresenter == null || balancePresenter.isLoading()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (adapter != null) {
            // With rows on screen the swipe spinner shows progress; with an empty list the empty
            // view's loading state is used instead.
            if (null != adapter.getData() && adapter.getData().size() > 0) {
                refreshLayout.setRefreshing(true);
            } else {
                if (emptyView != null) {
                    emptyView.showLoading();
                }
            }
        }

        page = 1;
        lastDate = "";
        balancePresenter.loadBalanceList(page, lastDate);
    }

    /**
     * Nothing is done here; the spinner and load-more state are already settled inside each show
     * callback.
     */
    @Override
    public void complete() {

    }

}
