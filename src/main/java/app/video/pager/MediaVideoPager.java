/*
 * Drives one page of a vertical video pager: it builds either an ad layout or a preview with a
 * looping player, fetches the playable URL on demand and plays it. Playback attempts go through
 * checkAndPlay, which fetches media info when the URL is empty, asks for consent on a non-WiFi
 * network, then calls startPlayer. A fetch failure with code 4000 opens a lock dialog whose ad
 * callbacks call queryAdAndRefresh, which reports the ad and calls checkAndPlay again. Lifecycle
 * hooks pause, resume, release and destroy the player, and mediaInfo, pageKey and the ad layouts
 * come from BasePager.
 */
package app.video.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.AdManager;
import app.core.AppConfigManager;
import app.dialog.video.QueryVideoDialog;
import app.mvp.base.BasePager;
import app.mvp.base.BasePresenter;

import com.android.video.play.libs.listener.OnVideoPlayerListener;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.common.base.util.ToastUtil;
import app.common.base.dialog.ConfirmDialog;
import app.image.ImageLoader;
import app.net.callback.RequestCallback;
import app.user.session.UserSession;

import com.android.video.play.libs.controller.PlayerVideoController;
import com.android.video.play.libs.view.VideoPlayerTrack;
import com.libs.dependence.view.VideoGroupRelativeLayout;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.entity.MediaBuyInfo;
import com.landatro.xxwadg.media.view.MediaPreviewControllerLayout;

import java.io.File;

import ui.dialog.preview.VideoPreviewDialog;

public class MediaVideoPager extends BasePager<BasePresenter> {

    /**
     * Found inside the inflated preview stub, so it stays null on ad pages or when the stub is
     * absent, which is why each use checks it.
     */
    public VideoPlayerTrack playerTrack;
    /**
     * Gesture overlay from the same stub; it shows the heart and routes single and double taps.
     */
    public VideoGroupRelativeLayout heartLayout;
    public MediaPreviewControllerLayout previewLayout;
    /**
     * Stored by setMediaType and forwarded to previewLayout when that exists.
     */
    public int mediaType;
    public TextView titleView;
    public TextView timeView;
    public SeekBar progressBar;
    public boolean isLoading;

    /**
     * toUserid is stored as pageKey and later given to the preview layout as its user id.
     */
    public MediaVideoPager(Activity activity, MediaInfo mediaInfo, int position,  String toUserid) {
        super(activity);
        this.mediaInfo = mediaInfo;
        this.position = position;
        this.pageKey = toUserid;
        setContentLayout(R.layout.app_pager_vertical_video_player);
    }

    /**
     * Shared entry point for playback attempts from taps, completion, purchase and ad unlock. It
     * does nothing without media, an activity or visibility, fetches the URL when it is empty (the
     * fetch calls back here), and otherwise plays. Example: on mobile data with the flag unset the
     * dialog appears; after the confirm button the flag is set, so later calls go straight to
     * startPlayer.
     */
    private void checkAndPlay(){
        if (mediaInfo == null) return;
        if (getActivity() == null)return;
        if (isVisible()){
            // An empty URL means the item was not fetched yet or was cleared by onDestroy.
            if (TextUtils.isEmpty(mediaInfo.getUrl())) {
                loadMediaInfoAndPlay(mediaInfo);
            } else {
                // ask before playing over mobile data, unless the user already agreed
                if (PageUtils.getInstance().isNetworkConnected()&& PageUtils.NETWORK_WIFI != PageUtils.getInstance().getNetworkType() && !AdManager.getInstance().isTableAdLoaded()) {
                    ConfirmDialog.create(getActivity())
                            .setTitle("流量播放")
                            .setMessage("设备未连接WIFI,将使用移动网络播放视频,是否继续？")
                            .setConfirmText("继续播放")
                            .setCancelText("取消播放")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The flag is global in AdManager, so later checks on any page
                                    // skip the dialog while it stays set.
                                    AdManager.getInstance().setTableAdLoaded(true);
                                    startPlayer();
                                }
                                @Override
                                public void onCancel() {
                                    // Cancelling stops the player and starts nothing.
                                    if (playerTrack != null) {
                                        playerTrack.stop();
                                    }
                                }
                            })
                            .show();
                } else {
                    startPlayer();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerTrack != null){
            playerTrack.pause();
        }
    }

    @Override
    public void onReplay() {
        // Same flow as checkAndPlay but without its visibility check and with a toast first;
        // startPlayer still refuses to play on a hidden page.
        super.onReplay();
        if (mediaInfo == null) return;
        if (getActivity() == null) return;
        ToastUtil.show("准备播放中...");
        if (TextUtils.isEmpty(mediaInfo.getUrl())) {
            loadMediaInfoAndPlay(mediaInfo);
        } else {
            if (PageUtils.getInstance().isNetworkConnected() && PageUtils.NETWORK_WIFI != PageUtils.getInstance().getNetworkType() && !AdManager.getInstance().isTableAdLoaded()) {
                ConfirmDialog.create(getActivity())
                        .setTitle("流量播放")
                        .setMessage("设备未连接WIFI,将使用移动网络播放视频,是否继续？")
                        .setConfirmText("继续播放")
                        .setCancelText("取消播放")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setListener(new ConfirmDialog.ConfirmListener() {
                            @Override public void onConfirm() {
                                AdManager.getInstance().setTableAdLoaded(true);
                                startPlayer();
                            }
                            @Override public void onCancel() {
                                if (playerTrack != null) {
                                    playerTrack.stop();
                                }
                            }
                        })
                        .show();
            } else {
                startPlayer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The draw ad layout is resumed only when there is no player, as on the ad pages built by
        // initView.
        if (playerTrack != null) {
            playerTrack.resume();
        } else if (adDrawLayout != null) {
            adDrawLayout.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only preview pages, which have both views, start playback here.
        if (playerTrack != null && previewLayout != null){
            if (mediaInfo != null){
                if (!TextUtils.isEmpty(mediaInfo.getUrl())){
                    // With a URL already known, the info is requested again with no callback, and
                    // playback starts from the known URL without waiting for it.
                    UserSession.getInstance().requestMediaInfo(mediaInfo.getId(), null);
                }
                checkAndPlay();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player and resets the time and progress displays to zero; onStart later
        // plays again through checkAndPlay.
        isLoading = false;
        if (playerTrack != null){
            playerTrack.releasePlayer();
        }
        if (timeView != null){
            timeView.setText("00:00");
        }
        if (progressBar != null){
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
    }

    public void startPlayer() {
        LogUtils.log("BasePager", "startPlayer-->");
        if (isVisible() && playerTrack != null && mediaInfo != null){
            // An empty URL is ignored here; fetching it is left to checkAndPlay.
            if (!TextUtils.isEmpty(mediaInfo.getUrl())){
                playerTrack.play(mediaInfo.getUrl());
            }
        }
    }

    /**
     * Called by the ad callbacks with scene "4" or "5", matching the ad type. It shows a toast,
     * then after 1200 ms shows loading and reports the ad for the current media. Success and
     * failure both set the insert-ad flag, hide loading and call checkAndPlay, so playback is
     * retried whatever the report returns.
     */
    void queryAdAndRefresh(final AdConfig adConfig,  final String scene) {
        ToastUtil.show("查询中,请稍后...");
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading("查询中,请稍后...");
                UserSession.getInstance().reportAd(mediaInfo.getId(), "2", "1", scene, adConfig.getAd_code(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        AdManager.getInstance().setInsertAdLoaded(true);
                        dismissLoading();
                        checkAndPlay();
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        AdManager.getInstance().setInsertAdLoaded(true);
                        dismissLoading();
                        checkAndPlay();
                    }
                });
            }
        }, 1200);
    }

    /**
     * Replaces whatever the parent holds with a fresh preview controller bound to the current
     * media, then inflates the stub holding the gesture overlay and player and wires their
     * listeners; playerTrack and heartLayout are set only if the stub is found.
     */
    private void setupPreviewLayout(FrameLayout parentLayout) {
        parentLayout.removeAllViews();
        previewLayout = new MediaPreviewControllerLayout(getActivity());
        previewLayout.setToUserid(pageKey);
        previewLayout.setControllerFunctionListener(new MediaPreviewControllerLayout.ControllerFunctionListener() {
            @Override public void onPlayClick(MediaInfo media) {
                if (heartLayout != null) {
                    heartLayout.showHeart();
                }
            }
            // A purchase goes through checkAndPlay, which first fetches the URL if it is still
            // empty.
            @Override public void onBuyClick(MediaInfo mediaInfo) {
                checkAndPlay();
            }
            @Override public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        parentLayout.addView(previewLayout);
        previewLayout.setMediaData(mediaInfo);
        ViewStub stubLayout = (ViewStub) findView(R.id.preview_layout);
        if (stubLayout != null) {
            View view = stubLayout.inflate();
            heartLayout = view.findViewById(R.id.heart_layout);
            heartLayout.init();
            heartLayout.setOnDoubleClickListener(new VideoGroupRelativeLayout.GestureListener() {
                @Override public void onDoubleClick() {
                    LogUtils.log("BasePager", "onDoubleClick");
                    if (mediaInfo == null) return;
                    // A double tap likes the media only once it has a URL; before that it acts as
                    // a play attempt.
                    if (!TextUtils.isEmpty(mediaInfo.getUrl())) {
                        heartLayout.showHeart();
                        if (previewLayout != null) {
                            previewLayout.likeMedia();
                        }
                    } else {
                        checkAndPlay();
                    }
                }

                @Override public void onSingleClick() {
                    if (mediaInfo == null) return;
                    LogUtils.log("BasePager", "onSingleClick");
                    if (playerTrack != null){
                        // A single tap starts playback when there is no URL yet or the player is
                        // idle, and otherwise toggles between pause and play.
                        if (TextUtils.isEmpty(mediaInfo.getUrl()) || playerTrack.isIdle()){
                            checkAndPlay();
                        } else {
                            playerTrack.togglePlayback();
                        }
                    }
                }

                @Override public void onLeftSwipe() {
                    LogUtils.log("BasePager", "onLeftSwipe");
                }

                @Override public void onRightSwipe() {
                    LogUtils.log("BasePager", "onRightSwipe");
                }
            });
            playerTrack = view.findViewById(R.id.video_track);
            // The second argument passed with the controller is true; the player then loops the
            // clip.
            playerTrack.setController(new PlayerVideoController(getActivity()), true);
            playerTrack.setLoop(true);
            playerTrack.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    playerTrack.togglePlayback();
                }
            });
            playerTrack.setVideoPlayerListener(new OnVideoPlayerListener() {
                @Override
                public void onCompletion() {
                    checkAndPlay();
                }
            });
        }
    }

    public void setMediaType(int mediaType){
        this.mediaType = mediaType;
        LogUtils.log("BasePager", "setMediaType-->mediatype:"+mediaType);
        if (previewLayout != null){
            previewLayout.setMediaType(mediaType);
        }
    }

    @Override public void bindEvents() {
        if (mediaInfo == null) return;
        // Item type 5 gets no cover image; other types load cover_url into the player's cover
        // view.
        if (mediaInfo.getItemType() != 5){
            if (playerTrack != null){
                final ImageView coverView = playerTrack.getVideoCover();
                if (coverView != null){
                    ImageLoader.getInstance().load(coverView, mediaInfo.getCover_url());
                }
            }
        }
    }

    @Override public void initView() {
        if (mediaInfo == null) return;
        //父布局
        FrameLayout parentLayout = (FrameLayout) findView(R.id.parent_content);
        // Banner-category items become ad pages with no player: the "type_draw_video" category
        // gets the draw ad layout and the rest the media ad layout; all other items get the
        // preview and player.
        if (isBannerCategory()){
            if (mediaInfo.getItemCategory().equals("type_draw_video")){
                setupDrawVideoAd(parentLayout);
            } else {
                setupMediaAd(parentLayout);
            }
        } else {
            setupPreviewLayout(parentLayout);
        }
    }

    @Override public void onCreate() {
        super.onCreate();

    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Destroying and nulling the player makes later lifecycle calls skip it; clearing the URL
        // makes the next play attempt fetch it again.
        if (playerTrack != null){
            playerTrack.destroy();
            playerTrack = null;
        }
        if (mediaInfo != null){
            mediaInfo.setUrl(null);
        }
    }

    @Override public boolean isBackEnabled() {
        return true;
    }

    @Override public String getMimeType(File f) {
        String name = f.getName();
        // Takes the text after the last dot, lowercased. Example: "clip.MP4" has its dot at index
        // 4, so the suffix is "MP4", lowered to "mp4", which MimeTypeMap maps to "video/mp4". With
        // no dot the index is -1, so the whole name is used.
        String suffix =  name.substring(name.lastIndexOf(".")+1,name.length()).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(suffix);
    }

    /**
     * Fetches the media's buy info, copies its URL into the media and retries checkAndPlay, which
     * now finds a URL and plays. Results are dropped if the activity is finishing, the data is not
     * a MediaBuyInfo or the page is hidden; an empty returned URL stops the player instead of
     * looping into another fetch.
     */
    private void loadMediaInfoAndPlay(final MediaInfo media){
        showLoading("获取文件信息中...");
        UserSession.getInstance().requestMediaInfo(media.getId(), new RequestCallback(){
            @Override public void onSuccess(Object data) {
                dismissLoading();
                if (isActivityFinishing() || data == null || !(data instanceof MediaBuyInfo)) return;
                MediaBuyInfo mediaBuyInfo = (MediaBuyInfo) data;
                if (media != null && isVisible()) {
                    media.setUrl(mediaBuyInfo.getUrl());
                    if (previewLayout != null) {
                        previewLayout.setMediaData(mediaBuyInfo);
                    }
                    if (!TextUtils.isEmpty(media.getUrl())) {
                        checkAndPlay();
                    } else {
                        if (playerTrack != null){
                            playerTrack.stop();
                        }
                    }
                }
            }
            @Override public void onFailure(int code, String msg) {
                dismissLoading();
                // Stopping comes before the finishing and visibility check, so the player halts
                // even when no message is shown.
                if (playerTrack != null){
                    playerTrack.stop();
                }
                if (isActivityFinishing() || !isVisible()) return;
                // 3008: show the message in a dialog; 4000: offer unlocking by watching an ad
                if (3008 == code && isVisible()){
                    showTip(msg);
                } else if (4000 == code && isVisible()){
                    showLockDialog(AppConfigManager.getInstance().getConfig().getCopyright_ad_config(), msg);
                } else {
                    ToastUtil.show(msg);
                }
            }
            // Same handling as onFailure, except the lock dialog uses the ad config that arrives
            // with the error.
            @Override public void onAdError(int code, String msg, AdConfig config) {
                dismissLoading();
                if (playerTrack != null){
                    playerTrack.stop();
                }
                if (isActivityFinishing() || !isVisible()) return;
                if (3008 == code && isVisible()){
                    showTip(msg);
                } else if (4000 == code && isVisible()){
                    showLockDialog(config, msg);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    public void showLockDialog(AdConfig adConfig, String msg) {
        LogUtils.log("BasePager", "showLockDialog-->");
        if (adConfig == null) {
            adConfig = AppConfigManager.getInstance().getConfig().getCopyright_ad_config();
        }
        if (adConfig == null) return;
        VideoPreviewDialog.create(getActivity())
                .setContentText(msg)
                .setListener(new AdUnlockListener(this, adConfig))
                .show();
    }

    /**
     * Shows msg in a query dialog with one button label and no action attached.
     */
    private void showTip(String msg){
        if (getActivity() == null) return;
        QueryVideoDialog.create(getActivity())
                .setContent(msg,null,"确定")
                .show();
    }

    // lets the ad unlock callbacks in this package read the current media
    MediaInfo currentMediaInfo() {
        return mediaInfo;
    }

}
