/*
 * An ad overlay for the video feed that shows the cover image of a MediaInfo's first banner. Taps
 * on the root area or the open-VIP button open the banner's jump URL through SchemeRouter. A tap
 * on the back view is passed to the AdClickListener. bindBanner must run first, or the jump taps
 * do nothing.
 */
package com.landatro.xxwadg.media.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.core.SchemeRouter;

import com.libs.dependence.utils.ScreenUtils;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.BannersInfo;
import com.landatro.xxwadg.index.entity.MediaInfo;

import java.io.File;

/**
 * 视频广告布局
 */
public class MediaAdCustomLayout extends FrameLayout {
    public static final String TAG = "MediaAdCustomLayout";

    public interface AdClickListener {
        void onAdBackClick(View view);
    }

    /**
     * Stays null until bindBanner finds a banner.
     */
    public BannersInfo banner;

    public AdClickListener adClickListener;

    public MediaAdCustomLayout(@NonNull Context context) {
        this(context, null);
    }

    @SuppressLint("WrongViewCast")
    public MediaAdCustomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.app_view_ad_layout, this);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root area and the VIP button share the jump action; any other id does
                // nothing here.
                switch (v.getId()) {
                    case R.id.root_adview_layout:
                    case R.id.view_btn_open_vip:
                        openBannerJump();
                        break;
                    case R.id.view_ad_back:
                        if (adClickListener != null) {
                            adClickListener.onAdBackClick(v);
                        }
                        break;
                }
            }
        };
        setOnClickListener(onClickListener);
        findViewById(R.id.view_ad_back).setOnClickListener(onClickListener);
        findViewById(R.id.root_adview_layout).setOnClickListener(onClickListener);
        findViewById(R.id.view_btn_open_vip).setOnClickListener(onClickListener);
        // resize status bar height
        View statusBar = findViewById(R.id.view_statusbar_view);
        // Sets the spacer to the device's status bar height so the content below it is not
        // covered.
        int statusBarHeight = ScreenUtils.getInstance().getStatusBarHeight(getContext());
        statusBar.getLayoutParams().height = statusBarHeight;
    }

    public String getMimeType(File file) {
        String name = file.getName();
        // "ad.PNG" gives "png"; a name with no dot uses the whole name as the suffix.
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return  mime.getMimeTypeFromExtension(suffix);
    }

    public void bindBanner(MediaInfo mediaInfo) {
        // Only the first banner is used; with no banners the previous banner and cover stay in
        // place.
        if (mediaInfo != null && mediaInfo.getBanners() != null && mediaInfo.getBanners().size() > 0) {
            //有banner处理 没有banner不处理
            banner = mediaInfo.getBanners().get(0);
            //背景覆盖用
            ImageView adCoverView = findViewById(R.id.view_ad_cover);
            ImageLoader.getInstance().load(adCoverView, banner.getPlayimg());
        }
    }

    private void openBannerJump() {
        // A missing banner or an empty jump URL opens nothing.
        if (banner != null && !TextUtils.isEmpty(banner.getJump_url())) {
            SchemeRouter.handleUri(banner.getJump_url(), true , "detail_");
        }
    }

    /**
     * A single listener is kept; a later call replaces it, and null stops back taps being
     * forwarded.
     */
    public void setOnAdClickListener(AdClickListener clickListener){
        this.adClickListener = clickListener;
    }

}
