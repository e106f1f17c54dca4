package ad.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import ad.listener.DismissListener;
import ad.listener.FeedAdListener;
import app.common.base.util.LogUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Holds one interstitial (insert) express ad: loads and renders it ahead of time, shows it, and
 * tells the dismiss listener when it closes.
 */
public class SdkManager {
    public static final String TAG = "SdkManager";
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_SHOWING = 3;
    public static final int STATUS_ERROR = -1;

    private static volatile SdkManager instance;

    private TTNativeExpressAd insertAd;
    private String insertCode;
    private int insertWidth;
    private int insertStatus = STATUS_NONE;
    /** True while an insert ad is on screen. */
    private boolean adVisible;
    private DismissListener dismissListener;
    private TTNativeExpressAd.ExpressAdInteractionListener renderListener;

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads and renders the insert ad for adCode, widthPx wide, unless it is already loading or
     * ready. listener (may be null) hears the render result and the ad's show and click.
     */
    public void loadInsert(String adCode, int widthPx, TTNativeExpressAd.ExpressAdInteractionListener listener) {
        LogUtils.log(TAG, "loadInsert-->code:" + adCode + ",width:" + widthPx + ",status:" + insertStatus);
        renderListener = listener;
        if (TextUtils.isEmpty(adCode)) {
            return;
        }
        if (TextUtils.equals(adCode, insertCode)) {
            if (insertStatus == STATUS_LOADING || insertStatus == STATUS_SHOWING) {
                return;
            }
            if (insertStatus == STATUS_READY) {
                if (listener != null) {
                    listener.onRenderSuccess(insertAd.getExpressAdView(), widthPx, 0);
                }
                return;
            }
        }
        destroyAd();
        insertCode = adCode;
        insertWidth = widthPx;
        insertStatus = STATUS_LOADING;
        AdManager.getInstance().loadExpressAds("insert", "2", adCode, 1, widthPx, new FeedAdListener() {
            @Override
            public void onExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!TextUtils.equals(adCode, insertCode)) {
                    ads.get(0).destroy();
                    return;
                }
                insertAd = ads.get(0);
                insertAd.setExpressInteractionListener(new InsertListener(insertAd));
                insertAd.render();
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.w(TAG, "loadInsert-->onError:" + code + "," + message);
                if (TextUtils.equals(adCode, insertCode)) {
                    insertStatus = STATUS_ERROR;
                }
            }
        });
    }

    /** One of the STATUS_ values. */
    public int getInsertStatus() {
        return insertStatus;
    }

    /** The insert ad is rendered and nothing is on screen. */
    public boolean isInsertReady() {
        return insertStatus == STATUS_READY && !adVisible;
    }

    public boolean isAdVisible() {
        return adVisible;
    }

    /** The host sets false when no ad window is above it any more. */
    public void setAdVisible(boolean visible) {
        this.adVisible = visible;
        if (!visible && insertStatus == STATUS_SHOWING) {
            insertStatus = STATUS_NONE;
        }
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the ready insert ad over the activity; false when there is none.
     */
    public boolean showInsert(Activity activity) {
        if (!isInsertReady() || activity == null || activity.isFinishing()) {
            return false;
        }
        insertStatus = STATUS_SHOWING;
        adVisible = true;
        insertAd.showInteractionExpressAd(activity);
        return true;
    }

    /** Drops the insert ad. */
    public void release() {
        destroyAd();
        renderListener = null;
        adVisible = false;
    }

    private void destroyAd() {
        if (insertAd != null) {
            insertAd.destroy();
            insertAd = null;
        }
        insertCode = null;
        insertStatus = STATUS_NONE;
    }

    private class InsertListener implements TTNativeExpressAd.AdInteractionListener {
        private final TTNativeExpressAd ad;

        InsertListener(TTNativeExpressAd ad) {
            this.ad = ad;
        }

        @Override
        public void onAdDismiss() {
            LogUtils.log(TAG, "onAdDismiss");
            adVisible = false;
            String code = insertCode;
            int width = insertWidth;
            if (ad == insertAd) {
                destroyAd();
            }
            if (dismissListener != null) {
                dismissListener.onAdDismiss();
            }
            // An ad shows once: the next one is loaded for the next show.
            loadInsert(code, width, null);
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (renderListener != null) renderListener.onAdClicked(view, type);
        }

        @Override
        public void onAdShow(View view, int type) {
            if (renderListener != null) renderListener.onAdShow(view, type);
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            LogUtils.w(TAG, "onRenderFail-->" + code + "," + message);
            if (ad == insertAd) {
                insertStatus = STATUS_ERROR;
            }
            if (renderListener != null) renderListener.onRenderFail(view, message, code);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (ad == insertAd) {
                insertStatus = STATUS_READY;
            }
            if (renderListener != null) renderListener.onRenderSuccess(view, width, height);
        }
    }
}
