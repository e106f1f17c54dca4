/*
 * Runs a paged, pull-to-refresh media grid in which subclasses only choose the request and the
 * column count. refreshData sets page to 1 and requests it, while load-more increments page first.
 * The presenter answers through showMedias or showErrorView, which replace or append data
 * depending on page. No request is started while the presenter reports isLoading. Taps on cells
 * tagged with a MediaInfo open the detail screens.
 */
package com.landatro.xxwadg.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libs.dependence.view.DataChangeView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.base.BaseCompatFragment;
import com.landatro.xxwadg.index.adapter.IndexMediaAdapter;
import com.landatro.xxwadg.index.entity.MediaInfo;

import java.util.List;

import app.media.contract.MediaContract;
import app.media.presenter.MediaListPresenter;

/**
 * Common part of the home image and video lists: a paged, pull-to-refresh grid fed by
 * MediaListPresenter. A tap opens the preview screens through startMediaDetails.
 */
public abstract class IndexMediaListFragment extends BaseCompatFragment<MediaListPresenter>
        implements MediaContract.MediaListView {
    public SwipeRefreshLayout refreshLayout;
    public IndexMediaAdapter adapter;
    public DataChangeView emptyView;
    /**
     * The page last requested: 1 after a refresh, and stepped back after a failed load-more so the
     * retry asks for the same page.
     */
    public int page;
    public int tabIndex;
    public String targetId;
    public String type;

    /**
     * These keys must match the ones read in onCreate; each subclass's newInstance builds its
     * arguments here.
     */
    public static Bundle buildArguments(int tabIndex, String targetId, String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", tabIndex);
        bundle.putString("target_id", targetId);
        bundle.putString("type", type);
        return bundle;
    }

    /**
     * Sends the list request for this page of the list.
     */
    public abstract void requestPage(int page);

    public abstract int getSpanCount();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("index");
            targetId = getArguments().getString("target_id");
            type = getArguments().getString("type");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_nearby;
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is running is cancelled at once instead of starting a
                // second request, so the spinner does not hang.
                if (presenter != null && !presenter.isLoading()) {
                    refreshData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        adapter = new IndexMediaAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Only cells tagged with a MediaInfo open details; feed-ad cells have their tag
                // cleared by the adapter, so a tap on them does nothing here.
                if (view.getTag() instanceof MediaInfo) {
                    startMediaDetails(adapter.getData(), (MediaInfo) view.getTag(), type, position);
                }
            }
        });
        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (presenter != null && !presenter.isLoading()) {
                    // The page is incremented before the request, and showErrorView steps it back
                    // if the load fails; for example, a failed load of page 3 leaves page at 2.
                    ++page;
                    requestPage(page);
                }
            }
        }, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MediaListPresenter();
        presenter.onViewAttached(this);
        // The first page shown loads at once; the others wait until they become visible.
        if (tabIndex == 0 || getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Fetches again only when the list is still empty, for example in a tab that was hidden at
        // creation or whose first load failed or came back empty.
        if (adapter != null && adapter.getData().size() == 0) {
            refreshData();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        refreshData();
    }

    public void refreshData() {
        if (presenter != null && !presenter.isLoading()) {
            page = 1;
            // pageId is kept equal to page here and again in showMedias.
            pageId = page;
            requestPage(page);
        }
    }

    @Override
    public void showMedias(List<MediaInfo> mediaInfos, AdConfig adConfig) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyView != null) {
            emptyView.stopLoading();
        }
        mediaAdConfig = adConfig;
        pageId = page;
        if (adapter != null) {
            adapter.loadMoreComplete();
            // Page 1 replaces the list, so a pull-to-refresh drops the older pages; later pages
            // are appended.
            if (page == 1) {
                adapter.setNewData(mediaInfos);
            } else {
                adapter.addData(mediaInfos);
            }
        }
    }

    @Override
    public void showLoadingView(int page) {
        if (emptyView != null && adapter != null && adapter.getData().size() == 0) {
            emptyView.showLoading();
        }
    }

    @Override
    public void showErrorView(int errorCode, String msg) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter == null) {
            return;
        }
        // Code -2 ends load-more and shows the empty view with msg; on page 1 the list is also
        // cleared so that view appears.
        if (errorCode == -2) {
            adapter.loadMoreEnd();
            if (page == 1) {
                adapter.setNewData(null);
            }
            if (emptyView != null) {
                emptyView.showEmpty(msg);
            }
        } else {
            // Any other code is a failure: page steps back but never below 1, so the next
            // load-more retries the same page, and load-more shows its failed state.
            if (page > 1) {
                --page;
            }
            adapter.loadMoreFail();
            if (emptyView != null) {
                emptyView.showError(msg);
            }
        }
    }

    @Override
    public void complete() {
    }
}
