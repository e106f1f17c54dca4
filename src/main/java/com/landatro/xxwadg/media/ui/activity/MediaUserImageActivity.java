/*
 * Lists one user's images in a three-column grid with pull-to-refresh and paged loading, fetched
 * through UserMediaPresenterImpl. Every request passes "1", the user id from the intent and
 * pageNumber to loadUserMedias. The presenter answers through showUserMedias, showLoadingView or
 * showErrorView. pageNumber is the shared state: page 1 replaces the adapter data, later pages
 * append, and a failed later page rolls the number back. A VIP unlock broadcast through
 * ObserverManager redraws the grid, and tapping an image opens the horizontal preview with the
 * loaded list.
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

/**
 * 用户图片列表
 */
public class MediaUserImageActivity extends BaseCompatActivity<UserMediaPresenterImpl>
        implements UserMediaContract.UserMediaView, Observer {

    public SwipeRefreshLayout swipeRefreshLayout;
    public UserMediasAdapter adapter;
    public DataChangeView dataChangeView;//数据变形处理控件

    /**
     * The page most recently requested. While it is 1, the next result replaces the list instead
     * of appending.
     */
    public int pageNumber;
    public String userId;//查看图纯用户id

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        CommentTitleView commentTitleView = (CommentTitleView) findViewById(R.id.title_view);
        commentTitleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while there is no presenter, or while a request is still running, stops
                // the spinner at once, so no second request starts.
                if (presenter == null || presenter.isLoading()) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                loadFirstPage();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.getInstance().dpToPx(2.5f)));
        adapter = new UserMediasAdapter(null);
        adapter.setColumnCount(3);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only views tagged with a MediaInfo open the preview. The whole loaded list, the
                // tapped item, user id, position and current page are handed over.
                if (view.getTag() != null && view.getTag() instanceof MediaInfo) {
                    startHoriMediaDetails(MediaUserImageActivity.this.adapter.getData(), (MediaInfo) view.getTag(), userId, position, pageNumber);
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
                // Fewer than 10 loaded items means the first page was already short, so paging
                // ends. For example, 7 items calls loadMoreEnd instead of asking for page 2.
                if (MediaUserImageActivity.this.adapter.getData().size() < 10) {
                    MediaUserImageActivity.this.adapter.loadMoreEnd();//数量不够分页数量
                } else {
                    if (presenter != null && !presenter.isLoading()) {
                        // pageNumber is advanced before the request. showErrorView steps it back
                        // if that page fails.
                        pageNumber++;
                        presenter.loadUserMedias("1", userId, pageNumber);
                    }
                }
            }
        }, recyclerView);
        // DataChangeView is the grid's empty view and shows the loading, empty or error state.
        adapter.setEmptyView(dataChangeView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_medias_image);
        ObserverManager.getInstance().addObserver(this);
        // The presenter must exist and be attached before parseIntent, which only requests page 1
        // when presenter is non-null.
        presenter = new UserMediaPresenterImpl();
        presenter.onViewAttached(this);
        parseIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate, so the manager stops calling update on this
        // activity.
        ObserverManager.getInstance().removeObserver(this);
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    private void parseIntent(Intent intent) {
        userId = intent.getStringExtra("to_usreid");
        // An empty or missing user id shows a toast and closes the screen without any request.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.show("用户ID为空");
            finish();
            return;
        }
        if (presenter != null) {
            pageNumber = 1;
            presenter.loadUserMedias("1", userId, pageNumber);
        }
    }

    @Override
    public void showErrorView(int type, String errorTip) {

    }

    @Override
    public void showErrorView(String tipContent, int type, String errorTip) {
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        // Type -2 ends paging. On page 1 it also clears the list, so the empty view shows
        // errorTip.
        if (type == -2) {
            if (adapter != null) {
                adapter.loadMoreEnd();
            }
            if (pageNumber == 1) {
                adapter.setNewData(null);
            }
            if (dataChangeView != null) {
                dataChangeView.showEmpty(errorTip);
            }
        } else {
            // Any other error undoes the load-more increment. If page 3 fails, the number goes
            // back to 2, so the next load-more asks for 3 again. Page 1 stays at 1.
            if (pageNumber > 1) {
                pageNumber--;
            }
            if (adapter != null) {
                adapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showError(errorTip);
            }
        }
    }

    @Override
    public void showLoadingView(String loadingTip) {
        if (dataChangeView != null) {
            // The loading view appears only while the list is empty, so loading a later page does
            // not cover the grid.
            if (adapter != null && adapter.getData().size() == 0) {
                dataChangeView.showLoading();//正在加载数据loading
            }
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showUserMedias(List<MediaInfo> mediaInfoList) {
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (adapter != null) {
            adapter.loadMoreComplete();
            // After a pull-to-refresh pageNumber is 1 and the new list replaces the old one. On
            // page 2 or later, the results are appended.
            if (1 == pageNumber) {
                adapter.setNewData(mediaInfoList);
            } else {
                adapter.addData(mediaInfoList);
            }
        }
    }

    @Override
    public void showUserInfo(AnchormanInfo info) {

    }

    @Override
    public void update(Observable observable, Object obj) {
        // Only the string command "observer_cmd_vip_deblocking" from an AppObservable redraws the
        // grid. Observers run on whichever thread notified them, so the redraw is posted with
        // runOnUiThread.
        if (observable instanceof AppObservable) {
            if (obj != null && (obj instanceof String)) {
                String cmd = (String) obj;
                if ("observer_cmd_vip_deblocking".equals(cmd)) {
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
    }

    /**
     * Shared by pull-to-refresh and the empty view's retry. It does nothing while a request is
     * still running.
     */
    private void loadFirstPage() {
        if (presenter != null && !presenter.isLoading()) {
            pageNumber = 1;
            presenter.loadUserMedias("1", userId, pageNumber);
        }
    }

    @Override
    public String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
// 取得扩展名
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type;
    }

}
