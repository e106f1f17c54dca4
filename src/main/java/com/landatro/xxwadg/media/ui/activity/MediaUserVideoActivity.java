/*
 * Shows one user's media in a two-column grid with pull-to-refresh, paged loading and an empty or
 * error placeholder. The user id comes from the launching intent, and parseIntent, loadFirstPage
 * and the load-more listener all call presenter.loadUserMedias with type "2" and the shared page
 * counter. The presenter answers through showUserMedias or showErrorView: page 1 replaces the
 * grid's data, later pages append, and a failed later page rolls the counter back. The activity
 * also listens on ObserverManager and redraws the grid when one unlock command arrives.
 */
package com.landatro.xxwadg.media.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import app.common.base.event.AppObservable;
import app.common.base.observer.ObserverManager;
import app.common.base.util.ToastUtil;
import app.common.base.widget.SpaceItemDecoration;
import app.core.AdManager;
import app.module.base.user.contract.UserMediaContract;
import app.module.base.user.presenter.UserMediaPresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libs.dependence.utils.ScreenUtils;
import com.libs.dependence.view.CommentTitleView;
import com.libs.dependence.view.DataChangeView;
import com.libs.dependence.view.IndexGridLayoutManager;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatActivity;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.adapter.UserMediasAdapter;
import com.landatro.xxwadg.user.entity.AnchormanInfo;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MediaUserVideoActivity extends BaseCompatActivity<UserMediaPresenterImpl>
        implements UserMediaContract.UserMediaView, Observer {
    public int page;
    public String userId;
    public SwipeRefreshLayout refreshLayout;
    public DataChangeView dataChangeView;
    public UserMediasAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_medias_video);
        // Registered here and removed in onDestroy, so the shared observer list stops notifying
        // this activity once it is destroyed.
        ObserverManager.getInstance().addObserver(this);
        // The presenter is created and attached before parseIntent, because parseIntent only
        // starts the first load when the presenter is non-null.
        presenter = new UserMediaPresenterImpl();
        presenter.onViewAttached(this);
        parseIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(this);
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public String getMIMEType(File file) {
        String fName = file.getName();

        //获取文件的后缀名
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        ((CommentTitleView) findViewById(R.id.title_view))
                .setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
                    @Override
                    public void onBackClick(View view) {
                        MediaUserVideoActivity.this.finish();
                    }
                });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is in flight no new one is started, so the spinner is switched
                // off here rather than left running.
                if (presenter == null || presenter.isLoading()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    loadFirstPage();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.getInstance().dpToPx(1.0F)));

        adapter = new UserMediasAdapter(null);
        // The adapter's media type 2 pairs with the "2" passed to every loadUserMedias call.
        adapter.setMediaType(2);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks whose view carries a MediaInfo tag open details. The whole list, the
                // position and the current page are passed along.
                if (view.getTag() != null && view.getTag() instanceof MediaInfo) {
                    startVerMediaDetails(MediaUserVideoActivity.this.adapter.getData(), (MediaInfo) view.getTag(), userId, position, page);
                }
            }
        });

        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer than 10 loaded items means the first page was not full, so the list is
                // ended without a request. For example, 7 items calls loadMoreEnd at once.
                if (adapter.getData().size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    if (presenter != null && !presenter.isLoading()) {
                        // The page is raised before the request, and showErrorView lowers it again
                        // if the request fails.
                        page++;
                        presenter.loadUserMedias("2", userId, page);
                    }
                }
            }
        }, recyclerView);
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void complete() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume while AdManager reports an insert ad as loaded.
        if (AdManager.getInstance().isInsertAdLoaded()) {
            loadFirstPage();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    public void showLoadingView(String msg) {
        // The full-screen loading state appears only when the grid is empty, so loading a later
        // page does not hide items already shown.
        if (dataChangeView != null && adapter != null && adapter.getData().size() == 0) {
            dataChangeView.showLoading();
        }
    }

    @Override
    public void showErrorView(String msg, int code, String content) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Code -2 is handled as "no data": load-more is ended, and on page 1 the grid is cleared
        // so the empty text shows.
        if (code == -2) {
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            if (page == 1) {
                adapter.setNewData(null);
            }
            if (dataChangeView != null) {
                dataChangeView.showEmpty(content);
            }
        } else {
            // Any other error undoes the increment. For example, if page 3 fails, page goes back
            // to 2, so the next load-more asks for 3 again.
            if (page > 1) {
                page -= 1;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showError(content);
            }
        }
    }

    @Override
    public void showErrorView(int code, String content) {

    }

    @Override
    public void showUserMedias(List<MediaInfo> list) {
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
            // Page 1, whether from refresh, a new intent or resume, replaces the data; any other
            // page appends.
            if (1 == page) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
        }
    }

    @Override
    public void showUserInfo(AnchormanInfo anchormanInfo) {
        /**
         * 未实现
         */
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only String commands from AppObservable are handled; everything else is ignored.
        if (o instanceof AppObservable && arg != null && arg instanceof String) {
            if ("observer_cmd_vip_deblocking".equals((String) arg)) {
                // The notifying thread is not known here, so the redraw is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void loadFirstPage() {
        // Resets to page 1 only when no request is running, so an in-flight later-page request
        // keeps its page number.
        if (presenter != null && !presenter.isLoading()) {
            page = 1;
            presenter.loadUserMedias("2", userId, page);
        }
    }

    private void parseIntent(Intent intent) {
        // Reads the "to_usreid" extra. An empty id shows a toast and closes the activity.
        // Otherwise the first page is loaded, which also runs for a new intent delivered through
        // onNewIntent.
        userId = intent.getStringExtra("to_usreid");
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.show("用户ID为空");
            finish();
            return;
        }
        if (presenter != null) {
            page = 1;
            presenter.loadUserMedias("2", userId, page);
        }
    }
}
