/*
 * Fetches a single express ad through AdManager and renders it inside this frame, which stays
 * hidden from construction until a render succeeds. Callers set the code, type, width, delay and
 * scene, then call load, which schedules loadTask after the delay. pause cancels that pending run,
 * and resume schedules it again while loadPending is set. requestAd asks for one ad at the set
 * width or at the screen width. showAd replaces any earlier ad and destroys it, and destroy
 * cancels the task, empties the frame and destroys the ad.
 */
package com.landatro.xxwadg.ad.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.listener.FeedAdListener;
import ad.manager.AdManager;
import app.common.base.util.LogUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * A slot that loads one express ad of the configured type and shows it in itself. It stays
 * hidden until the ad is rendered.
 */
public class AdSpaceView extends FrameLayout {
    public static final String TAG = "AdSpaceView";

    public String adCode;
    public String adType;
    /** Width of the ad in pixels; the view's screen width when not set. */
    public float width;
    public long delayMillis;
    /** The scene the slot sits in, for the log. */
    public String style;
    public TTNativeExpressAd expressAd;
    /** A load waits for its delay. */
    private boolean loadPending;

    /**
     * loadPending is cleared before the request, so a pause or resume during the network call does
     * not start another load.
     */
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            loadPending = false;
            requestAd();
        }
    };

    public AdSpaceView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public AdSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public AdSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /** Loads the ad after the delay. */
    public void load() {
        // Cancels any earlier scheduled load, so repeated calls leave at most one pending.
        removeCallbacks(loadTask);
        // With no ad code no load is scheduled.
        if (TextUtils.isEmpty(adCode)) {
            return;
        }
        loadPending = true;
        // A negative delay counts as zero. A delay of 3000 ms keeps the slot empty for at least 3
        // s.
        postDelayed(loadTask, Math.max(0, delayMillis));
    }

    /** Holds a load that is still waiting. */
    public void pause() {
        removeCallbacks(loadTask);
    }

    public void resume() {
        // Only a load that was still waiting is rescheduled, and it waits the whole delay again
        // rather than only the time that was left.
        if (loadPending) {
            removeCallbacks(loadTask);
            postDelayed(loadTask, Math.max(0, delayMillis));
        }
    }

    public void destroy() {
        removeCallbacks(loadTask);
        loadPending = false;
        removeAllViews();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    private void requestAd() {
        // A width of 0 or less falls back to the display width in pixels, for example 1080 on a
        // screen 1080 pixels wide.
        float adWidth = width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
        AdManager.getInstance().loadExpressAds(style, adType, adCode, 1, adWidth, new FeedAdListener() {
            @Override
            public void onExpressAdLoad(List<TTNativeExpressAd> ads) {
                // One ad was requested, so only the first entry is shown.
                showAd(ads.get(0));
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.w(TAG, "onError-->" + code + "," + message);
                setVisibility(GONE);
            }
        });
    }

    private void showAd(final TTNativeExpressAd ad) {
        // A newer load replaces the old ad, which is destroyed first.
        if (expressAd != null) {
            expressAd.destroy();
        }
        expressAd = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.log(TAG, "onAdClicked-->scene:" + style);
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.log(TAG, "onAdShow-->scene:" + style);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                LogUtils.w(TAG, "onRenderFail-->" + code + "," + message);
                setVisibility(GONE);
            }

            @Override
            public void onRenderSuccess(View view, float w, float h) {
                // Ignores a render from an ad that a newer load has replaced or that destroy has
                // dropped.
                if (expressAd != ad) {
                    return;
                }
                removeAllViews();
                // Detaches the view from any earlier parent, because adding a view that still has
                // a parent throws.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view);
                // The slot becomes visible only here; load errors and render failures hide it
                // again.
                setVisibility(VISIBLE);
            }
        });
        // The view is added only in onRenderSuccess, so render is called after the listener is
        // set.
        ad.render();
    }
}
