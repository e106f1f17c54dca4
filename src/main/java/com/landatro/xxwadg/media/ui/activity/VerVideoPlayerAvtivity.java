/*
 * A full-screen vertical swipe player for videos that keeps the screen on while playing.
 * parseIntent copies the shared list from MediaDataManager, reads the start position and paging
 * extras from the intent, and shows the list through VideoPagerAdapter. The adapter builds one
 * MediaVideoPager per position, and pageMap and each root view's id are both keyed by that
 * position. Reaching the last item asks MediaListPresenter for the next page, and showMedias
 * appends the result. A reward-success command from ObserverManager replays the current page.
 */
package com.landatro.xxwadg.media.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import app.media.contract.MediaContract;
import app.main.base.media.data.MediaDataManager;
import app.media.presenter.MediaListPresenter;
import app.video.pager.MediaVideoPager;
import app.mvp.base.BasePager;

import app.common.base.widget.VerticalPagerAdapter;
import app.common.base.event.AppObservable;
import app.common.base.observer.ObserverManager;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.common.base.util.ToastUtil;

import com.libs.dependence.view.VerticalViewPager;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.base.MediaBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VerVideoPlayerAvtivity extends MediaBaseActivity<MediaListPresenter> implements MediaContract.MediaListView, Observer {

    /**
     * Reads the inherited mediaList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public VideoPagerAdapter adapter;
    /**
     * Defaults to 1, is overwritten from the "media_type" extra, and is handed to every
     * MediaVideoPager the adapter creates.
     */
    public int mediaType = 1;

    @Override
    public String getMIMEType(File file) {
        String name = file.getName();
        // Takes the text after the last dot and lowercases it, so "clip.MP4" gives "mp4"; a name
        // with no dot gives lastIndexOf -1 and the whole name is used as the suffix.
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    /**
     * Creates and attaches a presenter only if none exists yet, so callers always get an attached
     * instance.
     */
    public MediaListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MediaListPresenter();
            presenter.onViewAttached(this);
        }
        return presenter;
    }

    @Override
    public void initData() {
        presenter = new MediaListPresenter();
        presenter.onViewAttached(this);
    }

    @Override
    public void initViews() {
        adapter = new VideoPagerAdapter();
        viewPager = (VerticalViewPager) findViewById(R.id.vertical_view_pager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Keeps only one neighbouring page on each side alive; pages further away are torn down
        // through destroyItem.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.setFullScreen(true);
        super.onCreate(savedInstanceState);
        // Registered for the activity's lifetime and removed again in onDestroy; update() receives
        // the commands.
        ObserverManager.getInstance().addObserver(this);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.app_activity_vertical_video_player);
        // Runs last because it needs the content view, viewPager and adapter; it finishes the
        // activity if the adapter has not been created yet.
        parseIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(this);
        // After clearing, getCount returns 0 for a null list, so the adapter drops all pages.
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity re-reads the new intent, which resets the list and the position.
        parseIntent(intent);
    }

    @Override
    public void showLoadingView(int type) {
    }

    @Override
    public void showErrorView(int type, String msg) {
        // Undo the increment made by loadNextPage so the next load asks for the same page
        // again. The page never goes below 0.
        if (page > 0) {
            page--;
        }
    }

    @Override
    public void complete() {

    }

    public VerticalViewPager.OnPageChangeListener pageChangeListener = new VerticalViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            LogUtils.log("BaseMediaActivity", "onPageSelected-->position:" + position);
            // Stops the pager at the previous position before the new page is recorded.
            updatePageState(currentPosition, BasePager.STATE_STOP);
            // Selecting the page that currentPosition already holds does not post a second
            // selection.
            if (currentPosition != position) {
                postPageSelected(0, position);
            }
            currentPosition = position;
            // 已加载到最后一个
            if (position == (mediaCount - 1)) {
                loadNextPage();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void showMedias(List<MediaInfo> mediaInfos, AdConfig adConfig) {
        // Results that arrive before initViews has created the adapter are dropped; a list nulled
        // by onDestroy is recreated.
        if (adapter != null) {
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            }
            this.adConfig = adConfig;
            // New items go through prepareMediaList and are appended, so existing positions keep
            // their pagers.
            List<MediaInfo> audioOrVideos = prepareMediaList(true, mediaInfos, currentPosition);
            mediaList.addAll(audioOrVideos);
            mediaCount = mediaList.size();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof AppObservable) {
            // Only String commands from AppObservable are handled; the replay is posted to the UI
            // thread because the notification may arrive on another thread.
            if (arg != null && arg instanceof String) {
                String cmd = (String) arg;
                LogUtils.log("BaseMediaActivity", "VerticalVideoPlayerAvtivity-->update-->CMD:" + cmd);
                if ("observer_cmd_reward_vodeo_success".equals(cmd)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updatePageState(currentPosition, BasePager.STATE_REPLAY);
                        }
                    });
                }
            }
        }
    }

    private void loadMediaList() {
        // Copies the shared list item by item, so clearing or appending here leaves
        // MediaDataManager's list unchanged; parseIntent has already checked that it is non-empty.
        mediaList = new ArrayList<>();
        List<MediaInfo> inputMediaList = MediaDataManager.getInstance().getMediaList();
        for (int i = 0; i < inputMediaList.size(); i++) {
            mediaList.add(inputMediaList.get(i));
        }
        mediaList = prepareMediaList(false, mediaList, currentPosition);
        mediaCount = mediaList.size();
        adapter.notifyDataSetChanged();
    }

    private void loadNextPage() {
        // Skips the request while one is still in flight; page is raised before the call, and
        // showErrorView lowers it again on failure.
        if (presenter != null && !presenter.isLoading()) {
            this.page++;
            presenter.loadVideoPage(this.sourceType, this.toUserId, null, this.page);
        }
    }

    private void resetMediaList() {
        if (mediaList != null) {
            mediaList.clear();
        }
        mediaCount = 0;
        // Notifies while the list is empty so old pages are dropped before currentPosition goes
        // back to 0.
        adapter.notifyDataSetChanged();
        currentPosition = 0;
    }

    public class VideoPagerAdapter extends VerticalPagerAdapter {

        @Override
        public int getCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            MediaInfo mediaInfo = mediaList.get(position);
            if (mediaInfo != null) {
                MediaVideoPager pager = new MediaVideoPager(VerVideoPlayerAvtivity.this, mediaInfo, position, toUserId);
                pager.setMediaType(mediaType);
                View mRootView = pager.getRootView();
                // The view id equals the position, which lets destroyItem find the view with
                // findViewById(position).
                mRootView.setId(position);
                if (pageMap != null) {
                    pageMap.put(position, pager);
                }
                container.addView(mRootView);
                return mRootView;
            }
            // A null entry produces no page.
            return null;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null) {
                // Marks the page destroyed first, then drops it from pageMap, then removes its
                // view.
                updatePageState(position, BasePager.STATE_DESTROY);
                if (pageMap != null) {
                    pageMap.remove(position);
                }
                container.removeView(container.findViewById(position));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself, so an identity check is enough.
            return view == object;
        }
    }

    private void parseIntent(Intent intent) {
        // An empty shared list, a null intent or a missing adapter closes the activity with a
        // toast.
        if (MediaDataManager.getInstance().getMediaList() == null || MediaDataManager.getInstance().getMediaList().size() <= 0) {
            ToastUtil.show("缺少视频数据");
            finish();
            return;
        }
        if (intent == null || adapter == null) {
            ToastUtil.show("找不到播放的资源或入参错误");
            finish();
            return;
        }
        if (presenter == null) {
            presenter = new MediaListPresenter();
            presenter.onViewAttached(this);
        }
        resetMediaList();
        currentPosition = PageUtils.getInstance().parseInt(intent.getStringExtra("position"));
        toUserId = intent.getStringExtra("to_usreid");
        // The page defaults to 1 when the extra is absent; the position is parsed from a string
        // extra.
        page = PageUtils.getInstance().parseInt(intent.getStringExtra("page"), 1);
        sourceType = intent.getStringExtra("source_type");
        mediaType = intent.getIntExtra("media_type", 1);
        isAd = intent.getStringExtra("is_ad");
        // An empty or missing "is_ad" extra is stored as "0".
        if (TextUtils.isEmpty(isAd)) {
            isAd = "0";
        }
        filterMediaId = intent.getStringExtra("filter_media_id");
        loadMediaList();
        //调试
        LogUtils.log("BaseMediaActivity", "paseIntent-->mCurrentPosition:" + currentPosition + ",mToUsreid:" + toUserId + ",mPage:" + page
                + ",mSourceType:" + sourceType + ",mVideoListSize:" + mediaCount);
        // The pager already starts at item 0, so it only moves for positions above 0.
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition);
        }
        // Needed because onPageSelected skips postPageSelected when the position equals
        // currentPosition, which was already set above.
        postPageSelected(200, currentPosition);
        // One item is both first and last, but no swipe ever fires onPageSelected, so the next
        // page is requested here.
        if (mediaCount == 1) {//此时只有一个视频时无刷新 要手动触发
            loadNextPage();
        }
    }

}
