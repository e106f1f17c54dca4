/*
 * Hosts a full-page express ad, taken from a MediaInfo list item, inside a content frame, with a
 * back button that forwards clicks to an optional listener. bindMedia records the current ad,
 * hooks its render callback and attaches its view. resume attaches the view again when the page
 * returns, and release detaches it and drops the reference. attachAdView is the one place the view
 * is moved, and it pulls the view out of any other parent first, since the same ad view may
 * already sit elsewhere.
 */
package com.landatro.xxwadg.ad.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.common.base.util.LogUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;

/**
 * A full-page draw-video ad: shows the express ad a list item carries, with a back button.
 */
public class AdDrawVideoLayout extends FrameLayout {
    public static final String TAG = "AdDrawVideoLayout";

    public interface OnAdClickListener {
        void onAdClick(View v);
    }

    private final FrameLayout contentLayout;
    private OnAdClickListener onAdClickListener;
    private TTNativeExpressAd expressAd;

    public AdDrawVideoLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.app_view_ad_draw_video, this, true);
        contentLayout = (FrameLayout) findViewById(R.id.fl_ad_draw_content);
        findViewById(R.id.iv_ad_draw_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdClickListener != null) {
                    onAdClickListener.onAdClick(v);
                }
            }
        });
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.onAdClickListener = listener;
    }

    /**
     * Shows the item's express ad; the list rendered it when it arrived, so the view is added at
     * once and again when a later render succeeds.
     */
    public void bindMedia(MediaInfo mediaInfo) {
        // A null item, or an item with no ad, clears the current ad, so later resume calls attach
        // nothing.
        expressAd = mediaInfo == null ? null : mediaInfo.getExpressAd();
        if (expressAd == null) {
            return;
        }
        // Captured so the render callback can tell whether this layout has since been bound to
        // another ad or released.
        final TTNativeExpressAd ad = expressAd;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.log(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.log(TAG, "onAdShow");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                LogUtils.w(TAG, "onRenderFail-->" + code + "," + message);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // A late render for an ad that is no longer bound here is ignored.
                if (ad == expressAd) {
                    attachAdView();
                }
            }
        });
        // Attaches at once in case the ad has already rendered. attachAdView skips a missing view,
        // and onRenderSuccess tries again.
        attachAdView();
    }

    /** Puts the ad's view back in place when the page shows again. */
    public void resume() {
        attachAdView();
    }

    private void attachAdView() {
        View adView = expressAd == null ? null : expressAd.getExpressAdView();
        // If the view is already in the frame there is nothing to do, so repeated resume calls
        // change nothing.
        if (adView == null || adView.getParent() == contentLayout) {
            return;
        }
        // Detaches the view first, because adding a view that still has a parent throws
        // IllegalStateException.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clears any earlier ad view so that only one is shown.
        contentLayout.removeAllViews();
        contentLayout.addView(adView);
    }

    /** Lets go of the ad; the list item keeps it. */
    public void release() {
        contentLayout.removeAllViews();
        if (expressAd != null) {
            // Clearing the listener stops a later render of the shared ad from reaching this
            // layout. The cast picks which overload receives null. The ad is not destroyed here.
            expressAd.setExpressInteractionListener((TTNativeExpressAd.ExpressAdInteractionListener) null);
            expressAd = null;
        }
        onAdClickListener = null;
    }
}
