/*
 * Lists one user's images or videos in a horizontal RecyclerView, with a total count, a more
 * button and a loading view that can retry. A caller sets the user with loadUserMedias, which asks
 * the presenter for page 1 of the current data type. The presenter answers through
 * showLoadingView, showUserMedias or showErrorView. Tapping an item or the more button opens the
 * full image or video list for the stored user.
 */
package com.landatro.xxwadg.media.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.base.util.PageUtils;
import app.module.base.user.contract.UserMediaContract;
import app.module.base.user.presenter.UserMediaPresenterImpl;
import app.core.SchemeRouter;
import app.common.base.widget.SpaceItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libs.dependence.utils.ScreenUtils;
import com.libs.dependence.view.DataMiniChangeView;
import com.libs.dependence.view.IndexLinLayoutManager;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.adapter.MiniMediaAdapter;
import com.landatro.xxwadg.media.ui.activity.MediaUserImageActivity;
import com.landatro.xxwadg.media.ui.activity.MediaUserVideoActivity;
import com.landatro.xxwadg.user.entity.AnchormanInfo;

import java.util.List;

/**
 * Horizontal strip of a user's images or videos with a count and a more button. It loads through
 * UserMediaPresenterImpl, which is attached in the constructor and detached in release.
 */
public class MediaUserView extends FrameLayout implements UserMediaContract.UserMediaView {

    public static final String TYPE_IMAGE = "1";
    public static final String TYPE_VIDEO = "2";

    /**
     * Defaults to TYPE_IMAGE. A layout that supplies attributes without mediaType sets it to null,
     * and openMediaPage then does nothing.
     */
    public String dataType = TYPE_IMAGE;
    public Context context;
    public MiniMediaAdapter adapter;
    public String userId;
    public DataMiniChangeView loadingView;
    public UserMediaPresenterImpl mediaPresenter;

    public MediaUserView(@NonNull Context context) {
        this(context, null);
    }

    public MediaUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        inflate(context, R.layout.app_view_user_medias_layout, this);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MediaUserView);
            String dataType = array.getString(R.styleable.MediaUserView_mediaType);
            String title = array.getString(R.styleable.MediaUserView_mediaTitle);

            ((TextView) findViewById(R.id.view_title)).setText(title);

            setDataType(dataType);

            array.recycle();
        }

        RecyclerView view_recycler_view = (RecyclerView) findViewById(R.id.view_recycler_view);

        view_recycler_view.setLayoutManager(new IndexLinLayoutManager(getContext(), IndexLinLayoutManager.HORIZONTAL, false));

        // Spaces items 6dp apart, converted to pixels for the screen.
        view_recycler_view.addItemDecoration(new SpaceItemDecoration(ScreenUtils.getInstance().dpToPx(6.0F)));

        view_recycler_view.setNestedScrollingEnabled(true);
        view_recycler_view.setHasFixedSize(true);

        // Starts with no data; showUserMedias fills it.
        adapter = new MiniMediaAdapter(null);

        // Every item opens the same list page; the tapped position is not used.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openMediaPage();
            }
        });

        view_recycler_view.setAdapter(adapter);

        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMediaPage();
            }
        });


        loadingView = (DataMiniChangeView) findViewById(R.id.loading_view);

        // Retry reloads for the user id stored by the last loadUserMedias or setUserID call.
        loadingView.setOnRefreshListener(new DataMiniChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMedias();
            }
        });

        mediaPresenter = new UserMediaPresenterImpl();
        mediaPresenter.onViewAttached(this);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.view_title)).setText(title);
    }

    private void openMediaPage() {

        // Needs both a user id and a data type; any type other than TYPE_IMAGE opens the video
        // list.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(dataType)) {
            return;
        }

        // 打开图片或视频列表页面
        if (dataType.equals(TYPE_IMAGE)) {
            SchemeRouter.launchActivityWithExtras(MediaUserImageActivity.class.getCanonicalName(), new String[]{"to_usreid", userId});
        } else {
            SchemeRouter.launchActivityWithExtras(MediaUserVideoActivity.class.getCanonicalName(), new String[]{"to_usreid", userId});
        }
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    /**
     * 重置视图
     */
    public void resetView() {
        // Clears the list and shows a count of zero, formatted the same way as real counts.
        if (adapter != null) {
            adapter.setNewData(null);
        }


        if (findViewById(R.id.view_count) != null) {
            ((TextView) findViewById(R.id.view_count)).setText(PageUtils.getInstance().formatCount(0));
        }
    }

    /**
     * Clears the data, resets the loading view and detaches the presenter, nulling each reference.
     * After this, loadUserMedias only stores the id and sends no request.
     */
    public void release() {
        if (adapter != null) {
            adapter.setNewData(null);
            adapter = null;
        }

        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }

        if (mediaPresenter != null) {
            mediaPresenter.onViewDetached();
            mediaPresenter = null;
        }

        context = null;
    }

    public void loadUserMedias(String userId) {
        setUserID(userId);

        if (mediaPresenter != null) {
            // Always asks for page 1, and showUserMedias sets the result as new data, so each load
            // replaces the list instead of appending to it.
            mediaPresenter.loadUserMedias(dataType, userId, 1);
        }
    }

    public void refreshMedias() {
        loadUserMedias(userId);
    }

    /**
     * @param type 类型， 1，图片；2，视频
     */
    public void setDataType(String type) {
        // The value goes to the presenter unchanged on the next load; setting it does not reload
        // by itself.
        dataType = type;
    }

    public void setMediaData(List<MediaInfo> items) {
        showUserMedias(items);
    }

    @Override
    public void showUserMedias(List<MediaInfo> items) {
        if (loadingView != null) {
            loadingView.reset();
            loadingView.setVisibility(GONE);
        }

        if (adapter != null) {
            adapter.setNewData(items);
        }
        findViewById(R.id.view_list_content).setVisibility(VISIBLE);

        ((TextView) findViewById(R.id.view_count)).setText(PageUtils.getInstance().formatCount(adapter.getData().size()));
    }

    /**
     * Left empty; this view does not react to this callback, nor to the two-argument showErrorView
     * or complete.
     */
    @Override
    public void showUserInfo(AnchormanInfo userInfo) {

    }

    @Override
    public void showErrorView(String method, int responseCode, String responseMessage) {
        // Code -2 is treated as an empty result: the empty message shows and the list is hidden.
        // Any other code shows the error and leaves the list as it was.
        if (-2 == responseCode) {
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
                loadingView.showEmpty(responseMessage);
            }

            findViewById(R.id.view_list_content).setVisibility(GONE);
        } else {
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
                loadingView.showError(responseMessage);
            }
        }
    }

    @Override
    public void showLoadingView(String method) {
        // Clears the old items so they are not shown while the new load runs.
        if (adapter != null) {
            adapter.setNewData(null);
        }

        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            loadingView.showLoading();
        }

    }

    @Override
    public void showErrorView(int responseCode, String responseMessage) {

    }

    @Override
    public void complete() {

    }

}
