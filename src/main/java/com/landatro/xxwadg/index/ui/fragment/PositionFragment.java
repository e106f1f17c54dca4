/*
 * Shows a pull-to-refresh, paged list of people entries and opens a detail screen for the tapped
 * one. Loading goes through a PeoplePresenterImpl, which onViewCreated creates with this fragment
 * attached as its view. Results and errors come back through showPeople, showErrorView and
 * showLoadingView. The shared page field holds the page last asked for: refreshes and first loads
 * set it to 1, and load-more increments it. The callbacks use it to choose between replacing and
 * appending rows and to roll back a failed page, while lifecycle callbacks pause and resume the
 * adapter as the fragment is hidden, shown or destroyed.
 */
package com.landatro.xxwadg.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.MimeTypeMap;

import app.core.SchemeRouter;
import app.media.contract.PeopleContract;
import app.media.presenter.PeoplePresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libs.dependence.view.DataChangeView;
import com.libs.dependence.view.IndexLinLayoutManager;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatFragment;
import com.landatro.xxwadg.index.adapter.PositionAdapter;
import com.landatro.xxwadg.index.entity.PositionPeopleInfo;
import com.landatro.xxwadg.user.activity.AnchormanDetailsActivity;

import java.io.File;
import java.util.List;

/**
 * 同城界面
 */
public class PositionFragment extends BaseCompatFragment<PeoplePresenterImpl> implements PeopleContract.PeopleView {

    public SwipeRefreshLayout refreshLayout;
    public PositionAdapter adapter;
    /**
     * Page number of the latest request, starting at 1; showPeople replaces the list only when it
     * is 1.
     */
    public int page;
    public DataChangeView emptyView;
    /**
     * Position of this fragment among the tabs, read from the "index" argument; only tab 0 starts
     * loading as soon as its view is created.
     */
    public int          tabIndex;

    /**
     * Stores the tab position in the arguments bundle under "index", where onCreate reads it back.
     */
    public static PositionFragment newInstance(int tabIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", tabIndex);
        PositionFragment mFragment = new PositionFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("index");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (emptyView != null) {
            emptyView.stopLoading();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (adapter != null) {
            // An empty list on becoming visible triggers the first load, which covers tabs other
            // than 0 that onViewCreated did not load; a list that already has rows just resumes
            // the adapter.
            if (adapter.getData().size() == 0) {
                // The isLoading check keeps a second request from starting, and from resetting
                // page, while one is still running.
                if (presenter != null && !presenter.isLoading()) {
                    page = 1;
                    presenter.loadMore(page);
                }

            } else {
                adapter.resume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, so every null check on presenter skips loading until the
        // view exists.
        presenter = new PeoplePresenterImpl();
        presenter.onViewAttached(this);

        if (tabIndex == 0) {
            page = 1;
            presenter.loadMore(page);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        refreshData();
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
                // When a request is already running, the spinner is stopped at once instead of
                // starting another load; otherwise showPeople or showErrorView stop it.
                if (presenter != null && !presenter.isLoading()) {
                    refreshData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Starts with no rows; showPeople fills it.
        adapter = new PositionAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows whose view carries a PositionPeopleInfo tag open the detail screen,
                // passing the entry's user id under the "to_usreid" extra.
                if (view.getTag() != null && view.getTag() instanceof PositionPeopleInfo) {
                    PositionPeopleInfo mUserInfo = (PositionPeopleInfo) view.getTag();
                    SchemeRouter.launchActivityWithExtras(AnchormanDetailsActivity.class.getCanonicalName(), new String[]{"to_usreid", mUserInfo.getUserid()});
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
                //最低获取10条以上的数据才会触发加载更多
                if (adapter.getData().size() < 10) {
                    // With 7 rows, load-more ends here and page stays at 1; with 10 or more, page
                    // goes from 1 to 2 and page 2 is requested.
                    adapter.loadMoreEnd();
                } else {
                    if (presenter != null && !presenter.isLoading()) {
                        ++page;
                        presenter.loadMore(page);
                    }

                }
            }
        }, recyclerView);
        // The empty view carries the loading, empty and error states while the adapter has no
        // rows; showLoadingView and showErrorView switch between them.
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Restarts from page 1 so that the next showPeople replaces the whole list; does nothing while
     * a request is in flight.
     */
    private void refreshData() {
        if (presenter != null && !presenter.isLoading()) {
            page = 1;
            presenter.loadMore(page);

        }
    }


    @Override
    public void showPeople(List<PositionPeopleInfo> items) {
        // Stops the pull-to-refresh spinner and the empty view's loading state before the rows
        // change.
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyView != null) {
            emptyView.stopLoading();
        }
        if (adapter != null) {
            // loadMoreComplete runs on every result so that the adapter can ask for the following
            // page again.
            adapter.loadMoreComplete();
            // A page-1 result, for example after a refresh, replaces the rows; a later page, say
            // 3, is appended after pages 1 and 2.
            if (1 == page) {
                adapter.setNewData(items);
            } else {
                adapter.addData(items);
            }

        }
    }


    @Override
    public void showErrorView(int errorCode, String msg) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // Code -2 ends load-more; on page 1 it also clears the rows and shows the message in the
        // empty view.
        if (errorCode == -2) {
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            if (page == 1) {
                adapter.setNewData(null);
            }

            if (emptyView != null)
                emptyView.showEmpty(msg);
        } else {
            // Any other code undoes the increment, so the next load-more asks for the same page.
            // For example, a failed page 3 leaves page at 2, and the retry requests 3 again. The
            // guard keeps page at 1 or above, so after a failed refresh the next page is added,
            // not page 1 again in place of the list.
            if (page > 1) {
                --page;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }

            if (emptyView != null)
                emptyView.showError(msg);
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void showLoadingView(int requestedPage) {
        // The loading state appears only while the list is empty, so a load-more or refresh over
        // existing rows keeps them on screen.
        if (emptyView != null && adapter != null && adapter.getData().size() == 0) {
            emptyView.showLoading();
        }
    }


    /**
     * Takes the text after the last dot in the file name, lower-cased, and looks it up in the
     * platform MIME map; "clip.MP4" gives the key "mp4". With no dot, lastIndexOf returns -1, so
     * the whole name becomes the key. The map returns null for keys it does not know.
     */
    @Override
    public String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase());
        return type;
    }

}
