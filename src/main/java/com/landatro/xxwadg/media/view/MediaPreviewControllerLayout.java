/*
 * Shows the overlay on a media preview: back button, avatar, nickname, description, a like tab and
 * a preview-count tab. A caller fills it with setMediaData, which stores the MediaInfo that the
 * click handler and likeMedia later read. Clicks go to a ControllerFunctionListener when one is
 * set. The like tab plays and likes an item that has a URL, and otherwise asks the listener to buy
 * it. The three blocks rightTabView, topLayout and bottomUserView are hidden and shown together,
 * and rightTabView's visibility is read as the state of all three.
 */
package com.landatro.xxwadg.media.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.libs.base.dialog.LoadingDialog;
import app.common.base.observer.ObserverManager;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.common.base.util.ToastUtil;
import lib.common.base.util.ViewUtils;
import app.net.callback.RequestCallback;
import app.user.session.UserSession;
import app.core.SchemeRouter;
import app.image.ImageLoader;

import com.libs.dependence.utils.ScreenUtils;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.entity.MediaBuyInfo;
import com.landatro.xxwadg.user.activity.AnchormanDetailsActivity;

import java.io.File;

public class MediaPreviewControllerLayout extends FrameLayout {

    public static final String TAG = "MediaPreviewControllerLayout";

    public LoadingDialog loadingDialog;

    /**
     * Item currently shown, set only by setMediaData(MediaInfo) with a non-null value. While it is
     * null, head, report and like clicks return without effect.
     */
    public MediaInfo mediaInfo;

    /**
     * Tab whose icon tracks the liked flag and whose title holds the formatted like count;
     * setLikeStatus writes both.
     */
    public PlayerControllerTabLayout likeButton;

    public PlayerControllerTabLayout previewButton;

    public TextView numText;

    public View rightTabView;

    public View bottomUserView;

    public View topLayout;

    public View liveStateButton;

    /**
     * Receiver for back, play and buy actions; it may be null, and each call site checks for that
     * first.
     */
    public ControllerFunctionListener functionListener;

    public int mediaType;

    public String toUserId;

    public void setToUserid(String userid) {
        this.toUserId = userid;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public MediaPreviewControllerLayout(@NonNull Context context) {
        this(context, null);
    }

    public MediaPreviewControllerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPreviewControllerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @SuppressLint("WrongViewCast")
    private void initViews(Context context) {
        // One listener serves every clickable child and branches on the view id. It is built
        // before inflation but reads fields only when clicked, so the fields assigned below are
        // set by then.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_head_icon:
                        // Head, report and like clicks need a current item and return early while
                        // none has been set.
                        if (mediaInfo == null) {
                            return;
                        }

                        // 跳转到用户详情页面
                        SchemeRouter.launchActivityWithExtras(AnchormanDetailsActivity.class.getCanonicalName(), new String[]{"to_usreid", mediaInfo.getUserid()});
                        break;
                    case R.id.view_btn_back:
                        // Animates the back button itself; the back action is left to the
                        // listener, so only the animation runs when no listener is set.
                        ViewUtils.animateClick(findViewById(R.id.view_btn_back));

                        // 返回
                        if (functionListener != null) {
                            functionListener.onBackClick();
                        }
                        break;
                    case R.id.view_btn_report:
                        if (mediaInfo == null) {
                            return;
                        }

                        ViewUtils.animateClick(findViewById(R.id.iv_btn_report));
                        break;
                    case R.id.view_btn_like: //点赞
                        if (mediaInfo == null) {
                            return;
                        }
                        ViewUtils.animateClick(likeButton.icon);

                        // An item with a non-empty URL counts as playable: playback is requested,
                        // then the like goes out whether or not a listener exists. An empty or
                        // null URL sends the click to onBuyClick instead, and no like is sent.
                        boolean canPlay = !TextUtils.isEmpty(mediaInfo.getUrl());

                        if(canPlay){
                            if (functionListener != null) {
                                functionListener.onPlayClick(mediaInfo);
                            }
                            likeMedia(); // 点赞
                        }else{
                            if (functionListener != null) {
                                functionListener.onBuyClick(mediaInfo);
                            }
                        }

                        break;
                    case R.id.view_btn_preview:
                        ViewUtils.animateClick(previewButton.icon);

                        break;
                }
            }
        };

        // Inflation must come before every findViewById below, since they all look up children of
        // this layout.
        inflate(context, R.layout.app_view_video_player_controller_layout, this);

        // Sizes the spacer view to the device's status bar height.
        findViewById(R.id.view_status_bar).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(getContext());

        // 工具栏
        likeButton = (PlayerControllerTabLayout) findViewById(R.id.view_btn_like);
        previewButton = (PlayerControllerTabLayout) findViewById(R.id.view_btn_preview);
        numText = (TextView) findViewById(R.id.view_tv_num);
        rightTabView = findViewById(R.id.right_tab_view);
        bottomUserView = findViewById(R.id.bottom_user_view);
        topLayout = findViewById(R.id.controller_layout_top);

        likeButton.setOnClickListener(onClickListener);
        previewButton.setOnClickListener(onClickListener);

        findViewById(R.id.view_btn_back).setOnClickListener(onClickListener);
        findViewById(R.id.view_btn_report).setOnClickListener(onClickListener);
        findViewById(R.id.view_head_icon).setOnClickListener(onClickListener);
        findViewById(R.id.view_add_follow).setOnClickListener(onClickListener);

        liveStateButton = findViewById(R.id.btn_live_state);
        liveStateButton.setOnClickListener(onClickListener);
    }

    /**
     * Binds a new item and makes it current for clicks and liking; a null item is ignored and the
     * previous one stays. Each view is rewritten only when its content changed, so repeated calls
     * with the same item do not reload the avatar.
     */
    public void setMediaData(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }

        this.mediaInfo = mediaInfo;

        // 设置头像
        if (!PageUtils.getInstance().isSameText((String) findViewById(R.id.view_head_icon_layout).getTag(), mediaInfo.getAvatar())) {
            final ImageView avatarView = (ImageView) findViewById(R.id.view_head_icon);

            // The avatar URL is kept as the layout's tag, so the next call compares against the
            // URL last loaded.
            findViewById(R.id.view_head_icon_layout).setTag(mediaInfo.getAvatar());

            ImageLoader.getInstance().load(avatarView, mediaInfo.getAvatar());
        }

        // 标题
        TextView titleView = (TextView) findViewById(R.id.view_title);
        // Compares the shown text with the raw nickname, while the text written is the formatted
        // one.
        if (!PageUtils.getInstance().isSameText(titleView.getText().toString(), mediaInfo.getNickname())) {
            titleView.setText(PageUtils.getInstance().formatNickname(mediaInfo.getNickname()));
        }

        TextView descView = (TextView) findViewById(R.id.view_video_desp);
        if (!PageUtils.getInstance().isSameText(descView.getText().toString(), mediaInfo.getTitle())) {
            descView.setText(mediaInfo.getTitle());
            // An empty or null title hides the description view rather than leaving it blank.
            descView.setVisibility(TextUtils.isEmpty(mediaInfo.getTitle()) ? GONE : VISIBLE);
        }

        // 点赞状态
        setLikeStatus(mediaInfo.getUp(), mediaInfo.getUp_num());

        if (previewButton != null) {
            // The preview count is replaced only when isValidNumber accepts it; otherwise the
            // previous title stays.
            if (PageUtils.getInstance().isValidNumber(mediaInfo.getNum())) {
                previewButton.setTitle(PageUtils.getInstance().formatCount(mediaInfo.getNum(), true));
            }
        }
    }

    /**
     * Updates the description, counts and like state from purchase data and logs the data. It does
     * not replace the current mediaInfo, so clicks and likeMedia keep acting on the item set
     * before.
     */
    public void setMediaData(MediaBuyInfo mediaData) {
        if (mediaData != null) {
            LogUtils.info(TAG, "setMediaData-->mediaData:" + mediaData.toString());
            TextView descView = (TextView) findViewById(R.id.view_video_desp);
            if (!PageUtils.getInstance().isSameText(descView.getText().toString(), mediaData.getTitle())) {
                descView.setText(mediaData.getTitle());
                descView.setVisibility(TextUtils.isEmpty(mediaData.getTitle()) ? GONE : VISIBLE);
            }

            if (previewButton != null) {
                if (PageUtils.getInstance().isValidNumber(mediaData.getNum())) {
                    previewButton.setTitle(PageUtils.getInstance().formatCount(mediaData.getNum(), true));
                }
            }

            if (likeButton != null) {
                likeButton.setTitle(PageUtils.getInstance().formatCount(mediaData.getUp_num(), true));
            }

            // 点赞状态
            setLikeStatus(mediaData.getUp(), mediaData.getUp_num());
        }

    }

    /**
     * Sets the text of the view_tv_num label, which setNumVisible shows or hides.
     */
    public void setNumText(String num) {
        if (numText != null) {
            numText.setText(num);
        }
    }

    /**
     * Only the string "1" counts as liked; any other value, null included, shows the unliked icon.
     * The count passes through PageUtils.formatCount before display.
     */
    private void setLikeStatus(String isLike, String likeCount) {
        LogUtils.info(TAG, "setLikeStatus-->isLike:" + isLike + ",likeCount:" + likeCount);

        if (likeButton != null) {
            if ("1".equals(isLike)) {
                likeButton.setIcon(R.drawable.app_ic_video_like_true);
            } else {
                likeButton.setIcon(R.drawable.app_ic_video_llike_false);
            }

            likeButton.setTitle(PageUtils.getInstance().formatCount(likeCount, true));
        }
    }

    /**
     * Sends a like for the current item at most once, skipping an item already marked "1". On
     * success the flag is set locally, the icon changes and the count goes up by one. On failure
     * the server message is shown as a toast.
     */
    public void likeMedia() {
        if(mediaInfo==null){
            return;
        }

        if ("1".equals(mediaInfo.getUp())) {
            LogUtils.info(TAG, "已点赞");
            return;
        }

        // The item is captured now, so the response updates the item that was liked even if
        // setMediaData has replaced mediaInfo in the meantime.
        final MediaInfo likedInfo = mediaInfo;
        UserSession.getInstance().like(likedInfo, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                LogUtils.info(TAG, "likeMedia:onSuccess-->");
                likedInfo.setUp("1");
                // The count goes up by one from the stored string, e.g. "41" becomes "42". The
                // flag set just above makes a later likeMedia call on this item return early.
                likedInfo.setUp_num(String.valueOf(PageUtils.getInstance().parseInt(likedInfo.getUp_num()) + 1));
                // The icon and count change only while the liked item is still the one shown.
                if (likedInfo == mediaInfo) {
                    setLikeStatus("1", likedInfo.getUp_num());
                }
            }

            @Override
            public void onFailure(int responseCode, String responseMessage) {
                LogUtils.info(TAG, "likeMedia:onFailure-->:code:" + responseCode + ",message:" + responseMessage);
                // Nothing local was changed before the request, so a failure only needs the
                // message shown.
                ToastUtil.show(responseMessage);
            }
        });
    }


    /**
     * Uses INVISIBLE rather than GONE, so the label keeps its space in the layout while hidden.
     */
    public void setNumVisible(boolean show) {
        findViewById(R.id.view_tv_num).setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Returns true when there is no context or no Activity can be found from it. The dialog
     * methods below therefore do nothing for a view with no live Activity.
     */
    public boolean isActivityFinishing() {
        if (getContext() == null) {
            return true;
        }

        Activity activity = PageUtils.getInstance().scanForActivity(getContext());
        if (activity != null) {
            return activity.isFinishing();
        } else {
            return true;
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; does nothing while the hosting
     * Activity is finishing or cannot be found.
     */
    public void showLoadingDialog(String message) {
        if (!isActivityFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (!isActivityFinishing()) {
            // An exception from dismissing is caught and printed. In that case the reference is
            // not cleared, because the throw skips that line.
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Dropping the reference makes the next showLoadingDialog build a fresh dialog.
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Finds the Activity from this view's context through PageUtils. Its only caller reaches it
     * after isActivityFinishing has found an Activity.
     */
    private Activity getActivity() {
        return PageUtils.getInstance().scanForActivity(getContext());
    }


    /**
     * Hides or shows all three controller blocks with ViewUtils animations. Before that it posts
     * the matching touch notification to ObserverManager: "_yes" when hiding, "_no" when showing.
     */
    public void toggleControllers() {
        if (rightTabView != null && topLayout != null && bottomUserView != null) {
            if (rightTabView.getVisibility() == VISIBLE) {
                //隐藏数据
                ObserverManager.getInstance().notifyObservers("observer_touch_dispatchtouch_yes");
                ViewUtils.hideView(rightTabView);
                ViewUtils.hideView(topLayout);
                ViewUtils.hideView(bottomUserView);
            } else {
                //显示数据
                ObserverManager.getInstance().notifyObservers("observer_touch_dispatchtouch_no");
                ViewUtils.showView(rightTabView);
                ViewUtils.showView(topLayout);
                ViewUtils.showView(bottomUserView);
            }
        }
    }

    /**
     * One-way form of toggleControllers: it posts "observer_touch_dispatchtouch_yes" and hides
     * only when the blocks are visible, so two calls in a row post once.
     */
    public void hideControllers() {
        if (rightTabView != null && topLayout != null && bottomUserView != null) {
            if (rightTabView.getVisibility() == VISIBLE) {
                //隐藏数据
                ObserverManager.getInstance().notifyObservers("observer_touch_dispatchtouch_yes");
                ViewUtils.hideView(rightTabView);
                ViewUtils.hideView(topLayout);
                ViewUtils.hideView(bottomUserView);
            }

        }
    }

    /**
     * Posts "observer_touch_dispatchtouch_no" and shows the blocks if they were hidden, returning
     * false in that case. Returns true when they were already visible or when any block view is
     * missing.
     */
    public boolean showControllersIfHidden() {
        boolean isVisible = true;
        if (rightTabView != null && topLayout != null && bottomUserView != null) {
            if (rightTabView.getVisibility() != VISIBLE) {
                //显示数据
                ObserverManager.getInstance().notifyObservers("observer_touch_dispatchtouch_no");
                ViewUtils.showView(rightTabView);
                ViewUtils.showView(topLayout);
                ViewUtils.showView(bottomUserView);

                isVisible = false;
            }
        }

        return isVisible;
    }

    /**
     * 直接显示控制栏，不带动画
     */
    public void showControllers() {
        // Unlike showControllersIfHidden, this sends no touch notification to ObserverManager.
        if (rightTabView != null && topLayout != null && bottomUserView != null) {
            if (rightTabView.getVisibility() != VISIBLE) {
                rightTabView.setVisibility(VISIBLE);
            }
            if (topLayout.getVisibility() != VISIBLE) {
                topLayout.setVisibility(VISIBLE);
            }
            if (bottomUserView.getVisibility() != VISIBLE) {
                bottomUserView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * After this, back, play and buy clicks are ignored, while a like click on a playable item
     * still sends the like.
     */
    public void clearFunctionListener() {
        functionListener = null;
    }

    public void setControllerFunctionListener(ControllerFunctionListener listener) {
        functionListener = listener;
    }

    /**
     * Actions the overlay delegates: onPlayClick gets items with a URL and onBuyClick gets items
     * without one.
     */
    public interface ControllerFunctionListener {
        void onBackClick();

        void onPlayClick(MediaInfo mediaInfo);

        void onBuyClick(MediaInfo mediaInfo);
    }

    /**
     * Lowercases the text after the last dot and looks it up in Android's MimeTypeMap, e.g.
     * "clip.MP4" gives "mp4". A name with no dot uses the whole name as the extension, and an
     * unknown extension yields null.
     */
    public String getMimeType(File f) {
        String fileName = f.getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        return mime;
    }

}
