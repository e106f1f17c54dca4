/*
 * Shows one media image inside a preview pager page, or an ad layout for ad items. initView builds
 * the views, bindEvents wires taps, onStart reports the media and loads it, and onDestroy releases
 * everything. bindEvents, onStart and loadMedia all do nothing until initView has created
 * imageLayout, and nothing again after onDestroy clears it. Whether a MediaPreviewCallback was
 * given decides who owns the controller overlay: with one, the host screen gets the double taps
 * and the media info; without one, this page builds its own overlay and does the liking itself. An
 * image with no url is first fetched through UserSession.requestMediaInfo.
 */
package app.video.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.common.base.util.ToastUtil;
import app.main.module.media.presenter.VideoPagerPresenter;
import app.module.base.media.callback.MediaPreviewCallback;
import app.mvp.base.BasePager;
import app.net.callback.RequestCallback;
import app.user.session.UserSession;

import com.libs.dependence.view.LikeControllerView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.entity.MediaBuyInfo;
import com.landatro.xxwadg.media.view.ImagePreviewPagerLayout;
import com.landatro.xxwadg.media.view.MediaPreviewControllerLayout;

/**
 * One image page of a preview pager; also the home of what was imported as
 * app.main.module.media.view.pager.VideoPager (its 4-argument constructor). With a
 * MediaPreviewCallback the host screen owns the controller overlay and is told of the page's
 * media; without one the page shows its own overlay. Ad items show the ad layouts of BasePager.
 */
public class MediaPreviewItem extends BasePager<VideoPagerPresenter> {

    /**
     * When set, single taps go to this listener instead of toggling the page's own controllers.
     */
    public interface MediaItemClickListener {
        void onClick();
    }

    public MediaPreviewCallback callback;
    public MediaItemClickListener itemClickListener;
    public ImagePreviewPagerLayout imageLayout;
    public MediaPreviewControllerLayout previewLayout;
    public LikeControllerView heartLayout;
    public int mediaType;
    /**
     * Time in milliseconds of the last single tap, reset to 0 after a double tap.
     */
    public long lastClickTime;

    public MediaPreviewItem(Activity activity, MediaPreviewCallback callback, MediaInfo mediaInfo,
                            int mediaType, int position, String toUserId) {
        super(activity);
        this.callback = callback;
        this.mediaInfo = mediaInfo;
        this.mediaType = mediaType;
        this.position = position;
        // The user id is kept as pageKey and later handed to the page's own overlay through
        // setToUserid.
        this.pageKey = toUserId;
        setContentLayout(R.layout.app_pager_media_preview);
    }

    public MediaPreviewItem(Activity activity, MediaInfo mediaInfo, int position, String toUserId) {
        // Without a callback and with media type 0, the page builds and drives its own controller
        // overlay.
        this(activity, null, mediaInfo, 0, position, toUserId);
    }

    public View getView() {
        return getRootView();
    }

    public void setItemClickListener(MediaItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void initView() {
        // With no media nothing is built, so imageLayout stays null and every later step returns
        // early.
        if (mediaInfo == null) return;
        FrameLayout parentLayout = findView(R.id.parent_content);
        heartLayout = findView(R.id.heart_layout);
        // Ad items get one of the BasePager ad layouts, draw-video for "type_draw_video" and the
        // media ad for any other category, and return before imageLayout exists, so the image
        // paths skip them.
        if (isBannerCategory()) {
            if ("type_draw_video".equals(mediaInfo.getItemCategory())) {
                setupDrawVideoAd(parentLayout);
            } else {
                setupMediaAd(parentLayout);
            }
            return;
        }
        imageLayout = new ImagePreviewPagerLayout(getActivity());
        parentLayout.addView(imageLayout);
        if (callback == null) {
            previewLayout = new MediaPreviewControllerLayout(getActivity());
            previewLayout.setMediaType(mediaType);
            previewLayout.setToUserid(pageKey);
            previewLayout.setControllerFunctionListener(new MediaPreviewControllerLayout.ControllerFunctionListener() {
                @Override
                public void onBackClick() {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onPlayClick(MediaInfo media) {
                    heartLayout.showHeart();
                }

                @Override
                public void onBuyClick(MediaInfo media) {
                    // Buying leads to loadMedia, which fetches the url from the server when the
                    // item still has none.
                    loadMedia();
                }
            });
            parentLayout.addView(previewLayout);
            previewLayout.setMediaData(mediaInfo);
        }
    }

    @Override
    public void bindEvents() {
        if (imageLayout == null) return;
        imageLayout.setMediaData(mediaInfo);
        // a second tap within the double-tap time is a double tap
        imageLayout.setOnClickListener(new ImagePreviewPagerLayout.ImagePreviewClickListener() {
            @Override
            public void onClick(View view) {
                long now = System.currentTimeMillis();
                // For example, with a 300 ms timeout, taps at 1000 and 1200 ms make a double tap.
                // A third tap at 1350 ms is measured against 0 and counts as a single tap.
                boolean doubleTap = now - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
                lastClickTime = doubleTap ? 0 : now;
                if (doubleTap) {
                    onDoubleTap();
                } else if (itemClickListener != null) {
                    itemClickListener.onClick();
                } else if (previewLayout != null) {
                    previewLayout.toggleControllers();
                }
            }
        });
    }

    private void onDoubleTap() {
        if (callback != null) {
            callback.doubleClick(position);
        } else if (previewLayout != null && !TextUtils.isEmpty(mediaInfo.getUrl())) {
            heartLayout.showHeart();
            previewLayout.likeMedia();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mediaInfo == null || imageLayout == null) return;
        if (callback != null) {
            // The host is told of the media before loading starts, so its overlay updates even
            // while the url is still being fetched.
            callback.newPreviewMedia(mediaInfo, position);
        }
        loadMedia();
    }

    /**
     * Shows the image; an item without a url asks the server for it first.
     */
    public void loadMedia() {
        if (mediaInfo == null || imageLayout == null) return;
        if (!TextUtils.isEmpty(mediaInfo.getUrl())) {
            imageLayout.loadImage();
            return;
        }
        showLoading("获取文件信息中...");
        UserSession.getInstance().requestMediaInfo(mediaInfo.getId(), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                // The loading dialog is dismissed first. The answer is dropped if the activity is
                // finishing, the data is not a MediaBuyInfo, or the page was destroyed and
                // imageLayout cleared.
                if (isActivityFinishing() || !(data instanceof MediaBuyInfo) || imageLayout == null) return;
                MediaBuyInfo buyInfo = (MediaBuyInfo) data;
                // The url is written into the shared mediaInfo, so a later loadMedia loads the
                // image directly without asking the server again.
                mediaInfo.setUrl(buyInfo.getUrl());
                if (callback != null) {
                    callback.newPreviewMedia(buyInfo, position);
                } else if (previewLayout != null) {
                    previewLayout.setMediaData(buyInfo);
                }
                imageLayout.loadImage();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                // The error toast shows only while this page is visible, so hidden neighbouring
                // pages stay silent.
                if (!isActivityFinishing() && isVisible()) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing imageLayout makes any server answer that arrives later stop at the null check
        // in onSuccess.
        if (imageLayout != null) {
            imageLayout.release();
            imageLayout = null;
        }
        if (previewLayout != null) {
            previewLayout.clearFunctionListener();
            previewLayout = null;
        }
        itemClickListener = null;
        callback = null;
        super.onDestroy();
    }
}
