/*
 * Previews images full-screen in a vertical pager. It starts from the list cached in
 * MediaDataManager, copied and passed through prepareMediaList with the start position.
 * ImagePagerAdapter builds each page as a MediaPreviewItem and records it in pageMap by position.
 * Selecting the last page requests the next page through loadImagesWithTag, and showMedias appends
 * the prepared results and refreshes the pager. The inherited fields mediaList, mediaCount,
 * currentPosition, page and pageMap are shared by the adapter, the page listener and the loading
 * code.
 */
package com.landatro.xxwadg.media.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.common.base.util.ToastUtil;
import app.common.base.widget.VerticalPagerAdapter;
import app.main.base.media.data.MediaDataManager;
import app.main.module.media.presenter.VideoPagerPresenter;
import app.video.pager.MediaPreviewItem;
import app.mvp.base.BasePager;
import app.media.contract.MediaContract;
import app.media.presenter.MediaListPresenter;

import com.libs.dependence.view.VerticalViewPager;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.base.MediaBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VerImagePreviewActivity extends MediaBaseActivity<MediaListPresenter> implements MediaContract.MediaListView {
    public ImagePagerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_vertical_image_preview);
        // parseIntent finishes the activity when the adapter is still null, so the adapter must
        // already exist at this point.
        parseIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is dropped before notifying, so getCount reports 0 and the pager holds no
        // pages.
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadMediasFromCache() {
        // Copies the cached entries one by one into a new list, so changes here do not touch the
        // cache's own list. mediaCount is updated before notifying, because the page listener
        // compares positions against it.
        mediaList = new ArrayList<MediaInfo>();
        mediaList.clear();
        List<MediaInfo> list = MediaDataManager.getInstance().getMediaList();
        for (int i = 0; i < list.size(); i++) {
            mediaList.add(list.get(i));
        }
        mediaList = prepareMediaList(false, mediaList, currentPosition);
        for (MediaInfo mediaInfo : mediaList) {
            LogUtils.log("BaseMediaActivity", "mediaInfo:" + mediaInfo.toString());
        }
        mediaCount = mediaList.size();
        adapter.notifyDataSetChanged();                        //更新数据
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
        // parseIntent creates the presenter as well if it is still null here.
        presenter = new MediaListPresenter();
        presenter.onViewAttached(this);
    }

    @Override
    public void initViews() {
        viewPager = (VerticalViewPager) findViewById(R.id.vertical_view_pager);
        adapter = new ImagePagerAdapter();
        viewPager.setOnPageChangeListener(pageChangeListener);      //设置页面改变监听
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);                          //设置viewpager的缓存界面数
        viewPager.setAdapter(adapter);
    }

    public VerticalViewPager.OnPageChangeListener pageChangeListener = new VerticalViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtils.log("BaseMediaActivity", "onPageSelected-->position:" + position);
            // The page being left is stopped first. postPageSelected runs only when the position
            // actually changed.
            updatePageState(currentPosition, BasePager.STATE_STOP);
            if (currentPosition != position) {
                postPageSelected(0L, position);
            }
            currentPosition = position;

            //加载下一页
            if(position == mediaCount - 1){
                requestNextPage();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.log("BaseMediaActivity", "onPageScrollStateChanged-->state:" + state);
        }
    };

    @Override
    public void complete() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    public void showLoadingView(int code) {
    }

    @Override
    public void showErrorView(int code, String msg) {
        // Undoes the increment from requestNextPage. For example, a failed page 3 returns to 2,
        // and the check keeps page from going below 0.
        if (page > 0) {
            page -= 1;
        }
    }

    @Override
    public void showMedias(List<MediaInfo> list, AdConfig adConfig) {
        // Results that arrive after finishing, or before the adapter exists, are dropped.
        if (isFinishing()) {
            return;
        }

        if (adapter == null) {
            return;
        }

        // onDestroy sets the list to null, so it is recreated before appending.
        if (mediaList == null) {
            mediaList = new ArrayList<MediaInfo>();
        }

        this.adConfig = adConfig;

        // Prepared with true here, unlike the cache load, and then appended after the existing
        // pages.
        List<MediaInfo> listTemp = prepareMediaList(true, list, currentPosition);
        mediaList.addAll(listTemp);
        mediaCount = mediaList.size();

        adapter.notifyDataSetChanged();                        //更新数据
    }

    private void requestNextPage() {
        // The page is raised only when no request is running, so repeated last-page selections do
        // not skip pages.
        if (this.presenter != null && !presenter.isLoading()) {
            page++;
            presenter.loadImagesWithTag(sourceType, page, "1");
        }
    }

    private void resetState() {
        if (mediaList != null) {
            mediaList.clear();
        }
        if (pageMap != null) {
            pageMap.clear();
        }
        if (adapter != null) {
            // mediaCount and currentPosition are reset only when the adapter exists.
            mediaCount = 0;
            adapter.notifyDataSetChanged();
            currentPosition = 0;
        }
    }

    private void parseIntent(Intent intent) {
        // The cached list must be non-empty; otherwise the activity closes, because
        // loadMediasFromCache reads it.
        if(MediaDataManager.getInstance().getMediaList() == null || MediaDataManager.getInstance().getMediaList().size() <= 0){
            ToastUtil.show("缺少图片数据");
            finish();
            return;
        }

        if (intent == null || adapter == null) {
            ToastUtil.show("找不到预览的资源或入参错误");
            finish();
            return;
        }
        if (null == presenter) {
            presenter = new MediaListPresenter();
            presenter.onViewAttached(this);
        }

        resetState();

        currentPosition = PageUtils.getInstance().parseInt(intent.getStringExtra("position"));
        toUserId = intent.getStringExtra("to_usreid");
        // The page defaults to 1 when the extra is absent or unparsable.
        page = PageUtils.getInstance().parseInt(intent.getStringExtra("page"), 1);
        sourceType = intent.getStringExtra("source_type");

        loadMediasFromCache();
        LogUtils.log("BaseMediaActivity", "paseIntent-->mCurrentPosition:" + currentPosition + ",mToUsreid:" + toUserId + ",mPage:" + page + ",mSourceType:" + sourceType + ",mVideoListSize:" + mediaCount);

        if (currentPosition > 0) {
            // Jumps without animation; position 0 is already the pager's start.
            viewPager.setCurrentItem(currentPosition, false);     //滑动至指定的位置
        }
        // Selection handling for the first page is posted with a 200 ms delay.
        postPageSelected(200L,currentPosition);
        // With a single item no later page can be selected, so the next page is requested at once.
        if(mediaCount == 1){
            requestNextPage();
        }
    }

    public class ImagePagerAdapter extends VerticalPagerAdapter {

        @Override
        public int getCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view id is set to the position so destroyItem can find the view with
            // findViewById. A null entry produces no page and returns null.
            MediaInfo media = mediaList.get(position);
            if (media != null) {
                BasePager<VideoPagerPresenter> vp = new MediaPreviewItem(VerImagePreviewActivity.this, media, position, toUserId);
                View view = vp.getRootView();
                view.setId(position);
                if (pageMap != null) {
                    pageMap.put(position, vp);
                }

                container.addView(view);
                return view;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops the page's media, drops it from pageMap, then removes its view, found by the
            // position id set in instantiateItem.
            if (container == null) {
                return;
            }
            updatePageState(position, BasePager.STATE_DESTROY);                    //移除媒体界面
            if (pageMap != null) {
                pageMap.remove(Integer.valueOf(position));
            }
            View view = container.findViewById(position);
            container.removeView(view);
        }
    }

}
