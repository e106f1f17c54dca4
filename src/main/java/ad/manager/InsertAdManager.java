package ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.common.base.util.LogUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.libs.dependence.utils.ScreenUtils;
import com.landatro.xxwadg.ad.entity.AdConfig;

import java.lang.ref.WeakReference;

/**
 * Shows the interstitial (insert) ad held by SdkManager after a delay, loading it first when
 * none is ready.
 */
public class InsertAdManager {
    public static final String TAG = "InsertAdManager";

    private static volatile InsertAdManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> pendingActivity;
    private Runnable pendingShow;

    public static InsertAdManager getInstance() {
        if (instance == null) {
            synchronized (InsertAdManager.class) {
                if (instance == null) {
                    instance = new InsertAdManager();
                }
            }
        }
        return instance;
    }

    /** An insert ad is loaded, rendered and not on screen. */
    public boolean isReady() {
        return SdkManager.getInstance().isInsertReady();
    }

    /**
     * Shows the insert ad of config over the activity after delayMillis. Without a ready ad one
     * is loaded, and shown as soon as it is rendered if the activity is still there. A null config
     * or empty code shows nothing.
     */
    public void showAd(long delayMillis, final AdConfig config, Activity activity, final String scene) {
        clearAd();
        if (config == null || TextUtils.isEmpty(config.getAd_code()) || activity == null) {
            return;
        }
        LogUtils.log(TAG, "showAd-->scene:" + scene + ",delay:" + delayMillis + ",code:" + config.getAd_code());
        pendingActivity = new WeakReference<>(activity);
        pendingShow = new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    showPending();
                    return;
                }
                SdkManager.getInstance().loadInsert(config.getAd_code(),
                        ScreenUtils.getInstance().getScreenWidth() - 60,
                        new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                            }

                            @Override
                            public void onRenderFail(View view, String message, int code) {
                                clearAd();
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                showPending();
                            }
                        });
            }
        };
        handler.postDelayed(pendingShow, Math.max(0, delayMillis));
    }

    private void showPending() {
        Activity activity = pendingActivity == null ? null : pendingActivity.get();
        clearAd();
        SdkManager.getInstance().showInsert(activity);
    }

    /** Drops a show that has not happened yet. */
    public void clearAd() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        pendingActivity = null;
    }

    public void release() {
        clearAd();
    }
}
