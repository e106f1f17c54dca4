/*
 * Shows a horizontally paged, pinch-zoomable image preview over a list copied from the
 * MediaDataManager singleton, with a MediaPreviewControllerLayout overlay for the heart animation,
 * a position counter and back. initViews builds the overlay and pager adapter. parseIntent then
 * resets state, reads the start position and target user from the intent, copies the list and
 * jumps the pager there. The adapter builds one MediaPreviewItem per position and stores it in the
 * inherited pageMap. Page changes and teardown pass STATE_START, STATE_STOP and STATE_DESTROY to
 * updatePageState.
 */
package com.landatro.xxwadg.media.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.common.base.util.ToastUtil;
import app.common.base.widget.VerticalPagerAdapter;
import app.module.base.media.callback.MediaPreviewCallback;
import app.main.base.media.data.MediaDataManager;
import app.video.pager.MediaPreviewItem;
import app.mvp.base.BasePager;

import com.libs.dependence.view.LikeControllerView;
import com.libs.dependence.view.PinchImageViewPager;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.base.MediaBaseActivity;
import com.landatro.xxwadg.media.entity.MediaBuyInfo;
import com.landatro.xxwadg.media.view.MediaPreviewControllerLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 水平图片播放
 */
public class HoriAnchorImagePreviewActivity extends MediaBaseActivity implements MediaPreviewCallback {

    public MediaPreviewControllerLayout previewLayout;
    public LikeControllerView heartLayout;//爱心动画

    public ImagePagerAdapter pagerAdapter;

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.parent_content);
        previewLayout = new MediaPreviewControllerLayout(getContext());
        previewLayout.setMediaType(0);
        previewLayout.setNumVisible(true);
        previewLayout.setControllerFunctionListener(new MediaPreviewControllerLayout.ControllerFunctionListener() {
            @Override
            public void onPlayClick(MediaInfo mediaInfo) {
                // The overlay's play callback only triggers the heart animation. It plays nothing.
                if (heartLayout != null) {
                    heartLayout.showHeart();
                }
            }

            @Override
            public void onBuyClick(MediaInfo mediaInfo) {
                onStart();
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        frameLayout.addView(previewLayout);
        heartLayout = (LikeControllerView) findViewById(R.id.heart_layout);
        heartLayout.init();
        PinchImageViewPager pagerImages = (PinchImageViewPager) findViewById(R.id.view_image_pager);
        pagerAdapter = new ImagePagerAdapter();
        pagerImages.setOnPageChangeListener(pageChangeListener);
        // Keeps one page on each side alive, so pages further away go through destroyItem and
        // leave pageMap as the user swipes.
        pagerImages.setOffscreenPageLimit(1);
        pagerImages.setAdapter(pagerAdapter);
        // Stored in the inherited viewPager field, which parseIntent uses to jump to the start
        // position.
        viewPager = pagerImages;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_horizontal_image_player);
        // parseIntent needs pagerAdapter, which only initViews creates. If it is still null here,
        // the activity shows an error toast and finishes.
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
        // Only the page at currentPosition is destroyed here. Neighbouring pages are not passed to
        // updatePageState.
        updatePageState(currentPosition, BasePager.STATE_DESTROY);//销毁整页数据
        // Dropping the list and then notifying makes getCount return 0, so the pager holds no
        // items after teardown.
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (previewLayout != null) {
            previewLayout.clearFunctionListener();
            previewLayout = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null) {
            // Finishes only when showControllersIfHidden returns true. Otherwise this back press
            // is consumed and the activity stays open.
            if (previewLayout.showControllersIfHidden()) {
                finish();//控制栏影藏了直接退出
            }
        } else {
            finish();
        }
    }

    private void parseIntent(Intent intent) {
        // Both a non-empty shared list and an adapter are required. If either is missing, a toast
        // is shown and the activity finishes.
        if (MediaDataManager.getInstance().getMediaList() != null && MediaDataManager.getInstance().getMediaList().size() > 0) {
            if (intent != null && pagerAdapter != null) {
                entryFlag = "1";
                // resetState sets currentPosition to 0 before the intent is read, so only the
                // intent's position survives.
                resetState();
                // The position arrives as a string extra and is converted with PageUtils.parseInt
                // before it is used as a list index.
                currentPosition = PageUtils.getInstance().parseInt(intent.getStringExtra("position"));
                toUserId = intent.getStringExtra("to_usreid");
                loadMediaList();
                LogUtils.log("BaseMediaActivity", "paseIntent-->mCurrentPosition:" + currentPosition + ",mToUsreid:" + toUserId + ",mPage:" + page + ",mSourceType:" + sourceType + ",mVideoListSize:" + mediaCount);
                // After resetState the pager already sits on item 0, so only a later start needs a
                // jump. The false argument skips the scroll animation.
                if (currentPosition > 0) {
                    viewPager.setCurrentItem(currentPosition, false);
                }
                // Selection of currentPosition is posted even for position 0, where setCurrentItem
                // was skipped.
                postPageSelected(200L, currentPosition);
            } else {
                ToastUtil.show("找不到预览的资源或入参错误");
                finish();
            }
        } else {
            ToastUtil.show("缺少图片数据");
            finish();
        }
    }

    /**
     * 将所有数据列表一次加载完
     */
    private void loadMediaList() {
        // A fresh ArrayList is filled element by element, so clearing it later in resetState or
        // onDestroy leaves the manager's own list untouched.
        mediaList = new ArrayList<>();
        mediaList.clear();
        List<MediaInfo> mediaInfoList = MediaDataManager.getInstance().getMediaList();
        for (int i = 0; i < mediaInfoList.size(); i++) {
            mediaList.add(mediaInfoList.get(i));
        }
        mediaCount = mediaList.size();
        LogUtils.log("BaseMediaActivity", "createData-->SIZE:" + mediaCount);
        pagerAdapter.notifyDataSetChanged();
        // The catch covers a start position outside the list. With 3 images and position 5, get
        // throws IndexOutOfBoundsException and the overlay is left without media data.
        try {
            if (previewLayout != null) {
                previewLayout.setToUserid(toUserId);
                final MediaInfo info = (MediaInfo) mediaList.get(currentPosition);
                previewLayout.setMediaData(info);
                // The counter starts as "1/N" even when the start position is later.
                // onPageSelected rewrites it on each selection.
                previewLayout.setNumText("1/" + mediaCount);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置控件状态
     */
    private void resetState() {
        if (mediaList != null) {
            mediaList.clear();
        }
        if (pageMap != null) {
            pageMap.clear();
        }
        if (pagerAdapter != null) {
            // The count and position are zeroed only when the adapter exists.
            mediaCount = 0;
            pagerAdapter.notifyDataSetChanged();
            //开始浏览页码
            currentPosition = 0;
        }
    }

    /**
     * 下方玩法栏显示与隐藏
     */
    private void toggleController() {
        if (previewLayout != null) {
            previewLayout.toggleControllers();//切换下控制流显示状态
        }
    }

    @Override
    public void doubleClick(int firstPosition) {
        if (previewLayout != null) {
            previewLayout.hideControllers();
        }
    }

    public PinchImageViewPager.OnPageChangeListener pageChangeListener = new PinchImageViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Example: selecting index 2 of 5 images shows "3/5".
            if (previewLayout != null) {
                previewLayout.setNumText((position + 1) + "/" + mediaCount);
            }
            //更新之前选中页面的状态
            updatePageState(currentPosition, BasePager.STATE_STOP);
            //更新当前选中页面的状态
            updatePageState(position, BasePager.STATE_START);
            //记录当前页码
            currentPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    public class ImagePagerAdapter extends VerticalPagerAdapter {

        @Override
        public int getCount() {
            // mediaList is null after onDestroy, and this guard turns that into an empty pager.
            if (mediaList == null) {
                return 0;
            }
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewPage = null;
            MediaInfo info = (MediaInfo) mediaList.get(position);
            // A null list entry returns null instead of a view, and nothing is added to the
            // container or pageMap.
            if (info == null) {
                return null;
            }
            MediaPreviewItem page = new MediaPreviewItem(HoriAnchorImagePreviewActivity.this, HoriAnchorImagePreviewActivity.this, info, 0, position, toUserId);
            page.setItemClickListener(new MediaPreviewItem.MediaItemClickListener() {
                @Override
                public void onClick() {
                    toggleController();
                }
            });
            viewPage = page.getView();
            // The view id is set to the position so that destroyItem can find this view again with
            // findViewById(position).
            viewPage.setId(position);
            if (pageMap != null) {
                // Stored under its position. destroyItem removes the entry under the same key.
                pageMap.put(position, page);
            }

            container.addView(viewPage);

            return viewPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page gets STATE_DESTROY while its pageMap entry still exists. The entry is
            // removed only afterwards.
            updatePageState(position, BasePager.STATE_DESTROY);
            if (pageMap != null) {
                pageMap.remove(position);
            }
            if (container != null) {
                container.removeView(container.findViewById(position));
            }
        }
    }

    @Override
    public void newPreviewMedia(MediaInfo mediaInfo, int position) {
        if (previewLayout != null) {
            previewLayout.setMediaData(mediaInfo);
        }
    }

    @Override
    public void newPreviewMedia(MediaBuyInfo buyInfo, int position) {
        if (previewLayout != null) {
            previewLayout.setMediaData(buyInfo);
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
