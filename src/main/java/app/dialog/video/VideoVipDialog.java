/*
 * A full-screen dialog that offers VIP in exchange for watching a video ad. initViews wires
 * clicks, sizes a banner from the activity config and fills it from a cached download. The submit
 * label doubles as state: the loading text makes clicks do nothing, the retry text re-runs the VIP
 * query, and any other text launches the configured ad. An ad watched to the end is reported by
 * loadAd, which then runs queryVipState; that query rewrites the label with progress and, once the
 * session is VIP, dismisses and notifies observers. show starts a pulsing button animation, and
 * dismiss and onDetachedFromWindow cancel it.
 */
package app.dialog.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ad.manager.FullVideoAdManager;
import ad.manager.RewardAdManager;
import app.image.ImageLoader;
import app.core.AppConfigManager;
import app.core.CacheDownloadManager;
import app.net.callback.RequestCallback;
import app.user.session.UserSession;

import core.base.common.dialog.BaseDialog;
import app.common.base.observer.ObserverManager;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.common.base.util.ToastUtil;
import core.kit.base.widget.RoundOutlineProvider;

import com.libs.dependence.utils.ScreenUtils;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.spread.entity.AppActivityConfig;
import com.landatro.xxwadg.user.entity.AppConfigBean;
import com.landatro.xxwadg.user.entity.ImageConfig;

import java.io.File;
import java.io.IOException;

import media.gif.drawable.GifFileDrawable;

import pl.droidsonroids.gif.GifIOException;
import pl.droidsonroids.gif.GifImageView;

public class VideoVipDialog extends BaseDialog {
    public static final String TAG = "VideoVipDialog";
    /**
     * The click handler compares the submit label with these two strings to decide the dialog's
     * state. The label must therefore hold exactly this text, and since neither string contains
     * markup, Html.fromHtml keeps it unchanged.
     */
    public static final String LOADING_TEXT = "查询中,请稍后...";
    public static final String RETRY_TEXT = "查询失败,点击重试";

    public VideoVipDialog.ActionListener listener;
    /**
     * Holds the pulse started by show; it is cancelled and reset to null on dismiss or detach.
     */
    public AnimatorSet animatorSet;
    /**
     * Banner size in pixels, computed in initViews only when the activity config has a big image;
     * otherwise both stay 0.
     */
    public int imageWidth;
    public int imageHeight;

    public VideoVipDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.app_dialog_video_vpi_layout);

        // Stretches the window to match the parent in both directions, so the layout fills the
        // screen instead of wrapping its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The animator repeats forever, so it has to be cancelled here. Resetting the field to
        // null makes the later detach cleanup do nothing.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Same cleanup as dismiss, for when the window goes away without dismiss being called.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void show() {
        super.show();

        // If setting up the animation fails, the error is only printed and the dialog stays shown
        // without the pulse.
        try {
            View button = findViewById(R.id.btn_submit);

            // Each axis runs from 1.1 to 0.8 in 200 ms, and with REVERSE plus INFINITE repeat it
            // swings back, giving one full 1.1→0.8→1.1 cycle every 400 ms until cancelled.
            ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(button, "scaleX", 1.1f, 0.8f);
            ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(button, "scaleY", 1.1f, 0.8f);

            scaleXAnimator.setDuration(200);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);

            scaleYAnimator.setDuration(200);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoVipDialog setOutsideTouchCancel(boolean isCancel) {
        this.setCanceledOnTouchOutside(isCancel);
        return this;
    }

    public VideoVipDialog setCloseButtonVisible(boolean isVisible) {
        findViewById(R.id.btn_close).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public static VideoVipDialog create(Context context) {
        return new VideoVipDialog(context);
    }

    /**
     * Shows the loading label, reports the ad view and runs the VIP query on both success and
     * failure, so the label always moves on from the loading state.
     */
    private void loadAd(AdConfig adConfig) {
        setStatusText(LOADING_TEXT);
        UserSession.getInstance().reportAd(null, "1", "1", adConfig.getAd_type(), adConfig.getAd_code(),
                new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                queryVipState();
            }

            @Override
            public void onFailure(int code, String message) {
                queryVipState();
            }
        });
    }

    @Override
    public void initViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Close doesn't dismiss here; it passes the root view and this dialog to
                // onRootClick, leaving any dismissal to the listener.
                if (id == R.id.btn_close) {
                    if (listener != null) {
                        listener.onRootClick(findViewById(R.id.root_view), VideoVipDialog.this);
                    }
                } else if (id == R.id.btn_submit || id == R.id.ic_dialog_bg) {
                    // Reads the current label to find the state: loading ignores the click, and
                    // retry re-queries without showing an ad.
                    String submitText = ((TextView) findViewById(R.id.tv_submit)).getText().toString();
                    LogUtils.log(TAG, "string:" + submitText);
                    if (submitText.equals(LOADING_TEXT)) {
                        return;
                    } else if (submitText.equals(RETRY_TEXT)) {
                        setStatusText(LOADING_TEXT);
                        queryVipState();
                        return;
                    }
                    // With no config or no VIP ad config the click does nothing. For ad_source
                    // "1", ad_type "4" uses RewardAdManager and "5" uses FullVideoAdManager; any
                    // other type, or any other source, is only logged.
                    AppConfigBean config = AppConfigManager.getInstance().getConfig();
                    AdConfig vipAdConfig = config != null ? config.getVip_ad_config() : null;
                    if (vipAdConfig != null) {
                        if ("1".equals(vipAdConfig.getAd_source())) {

                            LogUtils.info(TAG, "穿山甲广告");

                            if ("4".equals(vipAdConfig.getAd_type())) {
                                RewardAdManager.getInstance().showAd(
                                        vipAdConfig.getAd_code(),
                                        "看视频送VIP", "1", new RewardAdManager.RewardListener() {
                                            @Override
                                            public void onVideoFinish(boolean isFinish) {
                                                // Only an ad watched to the end is reported; a
                                                // skipped one leaves the label and the VIP state
                                                // unchanged.
                                                if (isFinish) {
                                                    loadAd(vipAdConfig);
                                                }
                                            }
                                        });
                            } else if ("5".equals(vipAdConfig.getAd_type())) {
                                FullVideoAdManager.getInstance().showAd(
                                        vipAdConfig.getAd_code(),
                                        "看视频送VIP", "1", new FullVideoAdManager.FullVideoListener() {
                                            @Override
                                            public void onVideoFinish(boolean isFinish) {
                                                if (isFinish) {
                                                    loadAd(vipAdConfig);
                                                }
                                            }
                                        });
                            }
                        } else if ("2".equals(vipAdConfig.getAd_source())) {

                            LogUtils.info(TAG, "腾讯广告");

                        } else {

                            LogUtils.info(TAG, "无法识别的广告平台");

                        }
                    }
                }
            }
        };

        findViewById(R.id.btn_close).setOnClickListener(onClickListener);
        findViewById(R.id.ic_dialog_bg).setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);

        // Banner sizing and loading happen only when the activity config exists and has a
        // non-empty big image URL.
        AppConfigBean appConfig = AppConfigManager.getInstance().getConfig();
        if (appConfig != null && appConfig.getActivity_config() != null) {
            if (!TextUtils.isEmpty(appConfig.getActivity_config().getBig_img())) {
                final GifImageView gifView = findViewById(R.id.ic_dialog_bg);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gifView.getLayoutParams();

                // The banner spans the screen width minus 84dp, for example 1080 − 252 = 828 px at
                // density 3.
                imageWidth = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(84);

                // Height follows the configured aspect ratio, defaulting to 930x1227
                AppActivityConfig activityConfig = appConfig.getActivity_config();
                int defaultWidth = 930, defaultHeight = 1227, width, height;
                width = PageUtils.getInstance().parseInt(activityConfig.getBig_width(), defaultWidth);
                height = PageUtils.getInstance().parseInt(activityConfig.getBig_height(), defaultHeight);
                // Multiplying before dividing keeps integer precision. With the defaults, 828 ×
                // 1227 / 930 = 1015956 / 930, which truncates to 1092.
                imageHeight = imageWidth * height / width;

                lp.width = imageWidth;
                lp.height = imageHeight;
                gifView.setLayoutParams(lp);

                // Gives the banner a 10dp rounded outline on API 21 and above, the levels where
                // View outlines exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    gifView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(10)));
                }

                // On success the file is first decoded as a GIF; if that throws, ImageLoader loads
                // the same file as an ordinary image. On failure the banner is cleared.
                CacheDownloadManager.getInstance().fetch(
                        activityConfig.getBig_img(), new CacheDownloadManager.DownloadCallback() {
                            @Override
                            public void onSuccess(String filePath) {
                                LogUtils.log(TAG, "onLoadSuccess-->filePath:" + filePath);
                                if (gifView != null) {
                                    try {
                                        gifView.setImageDrawable(new GifFileDrawable(filePath));
                                    } catch (GifIOException e) {
                                        e.printStackTrace();
                                        ImageLoader.getInstance().loadFile(gifView, filePath, 0);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        ImageLoader.getInstance().loadFile(gifView, filePath, 0);
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                LogUtils.log(TAG, "onLoadFailed-->");
                                if (gifView != null) {
                                    // Resource id 0 clears any image already in the view.
                                    gifView.setImageResource(0);
                                }
                            }
                        });
            }
        }

        // The small icon comes from the image config's video image, and is cleared when there is
        // no app config or image config.
        ImageView subImg = findViewById(R.id.sub_icon);
        ImageConfig imgConfig = appConfig != null ? appConfig.getImg_config() : null;
        if (imgConfig != null) {
            ImageLoader.getInstance().load(subImg, imgConfig.getVideo_img(), false);

        } else {
            subImg.setImageResource(0);
        }
    }

    public VideoVipDialog setStatusText(String text) {
        TextView tvStatus = findViewById(R.id.tv_submit);
        // A null or empty text is ignored, so the previous label stays. Other text is parsed as
        // HTML.
        if (!TextUtils.isEmpty(text)) {
            tvStatus.setText(Html.fromHtml(text));
        }
        return this;
    }

    public VideoVipDialog enableCancel(boolean enableCancel) {
        this.setCancelable(enableCancel);
        return this;
    }

    public VideoVipDialog setListener(VideoVipDialog.ActionListener actionListener) {
        this.listener = actionListener;
        return this;
    }

    /**
     * check mimeType
     */
    public String getMimeType(File file) {
        String name = file.getName();
        // Same extension-to-MIME lookup as the other dialog: the text after the last dot,
        // lowercased, and null for an unknown extension.
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length());
        extension = extension.toLowerCase();
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        return myMime.getMimeTypeFromExtension(extension);
    }

    /**
     * Both callbacks are empty by default; only onRootClick is called from this dialog.
     */
    public abstract static class ActionListener {
        public void onClose() {

        }

        public void onRootClick(View view, VideoVipDialog dialog) {

        }
    }

    /**
     * On success the label shows progress, for example "(1/3)" built from the watched and required
     * counts. If the session now reports VIP, a toast is shown, the dialog is dismissed and
     * observers get the unlock command.
     */
    private void queryVipState() {
        UserSession.getInstance().queryVideoVip(new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Formatting with %s accepts the counts whatever their type.
                setStatusText(String.format("去看视频 (%s/%s次)", UserSession.getInstance().getWatchedCount(),
                        UserSession.getInstance().getRequiredCount()));

                if (UserSession.getInstance().isVip()) {
                    ToastUtil.show("VIP领取成功");
                    dismiss();
                    ObserverManager.getInstance().notifyObservers("observer_cmd_vip_deblocking");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // This literal equals RETRY_TEXT, so the next click on submit or the banner
                // re-runs the query.
                setStatusText("查询失败,点击重试");
            }
        });
    }
}
