// Stand-in for the Pangle ad SDK's internal ad objects (com.bytedance.sdk.openadsdk): ads made from the slot, nothing fetched.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects behind the SDK's interfaces. Callbacks come on the main thread: a load answers
 * after LOAD_MS, a video "plays" for PLAY_MS, a splash counts SPLASH_MS.
 */
final class StandInAds {

    static final String TAG = "TTAdSdk";
    static final long LOAD_MS = 100;
    static final long CACHE_MS = 200;
    static final long PLAY_MS = 3000;
    static final long SPLASH_MS = 5000;
    static final int ERROR_CODE_ID = 40006;
    static final int INTERACTION = 2; // opens in a browser

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    static boolean invalid(AdSlot slot) {
        return slot == null || TextUtils.isEmpty(slot.getCodeId());
    }

    static String title(AdSlot slot) {
        return "AD " + slot.getCodeId();
    }

    // The placeholder that stands where the ad's creative would be.
    static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    static int px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Runs once when the view is first attached to a window.
    static void onFirstAttach(final View view, final Runnable action) {
        if (view.getWindowToken() != null) {
            MAIN.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static final class AdNative implements TTAdNative {

        private final Context context;

        AdNative(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            // The SDK fails the load once this timeout passes. Here the timeout is dropped, and
            // the answer always comes after LOAD_MS.
            loadSplashAd(adSlot, listener);
        }

        @Override
        public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener) {
            if (listener != null) {
                answer(adSlot, listener::onError, () -> listener.onSplashAdLoad(new Splash(context, adSlot)));
            }
        }

        @Override
        public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
            if (listener != null) {
                answer(adSlot, listener::onError, () -> {
                    listener.onRewardVideoAdLoad(new RewardVideo(adSlot));
                    MAIN.postDelayed(listener::onRewardVideoCached, CACHE_MS);
                });
            }
        }

        @Override
        public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
            if (listener != null) {
                answer(adSlot, listener::onError, () -> {
                    listener.onFullScreenVideoAdLoad(new FullScreenVideo());
                    MAIN.postDelayed(listener::onFullScreenVideoCached, CACHE_MS);
                });
            }
        }

        @Override
        public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
            if (listener != null) {
                answer(adSlot, listener::onError, () -> {
                    List<TTFeedAd> ads = new ArrayList<>();
                    // Exactly max(1, adCount) ads come back, so a count of 0 or less gives one ad.
                    // The SDK may return fewer ads than asked for.
                    for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                        ads.add(new Feed(context, adSlot, i));
                    }
                    listener.onFeedAdLoad(ads);
                });
            }
        }

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        @Override
        public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        @Override
        public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(adSlot, listener);
        }

        private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener) {
            if (listener != null) {
                answer(adSlot, listener::onError, () -> {
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                        ads.add(new Express(context, adSlot));
                    }
                    listener.onNativeExpressAdLoad(ads);
                });
            }
        }

        // A load answers after LOAD_MS: the error for a slot without a code id, else the ads.
        private void answer(final AdSlot adSlot, final ErrorListener error, final Runnable loaded) {
            MAIN.postDelayed(() -> {
                // A missing or empty code id is the only failure here. The SDK also fails on
                // network errors and when no ad fills the request.
                if (invalid(adSlot)) {
                    error.onError(ERROR_CODE_ID, "invalid code id");
                } else {
                    loaded.run();
                }
            }, LOAD_MS);
        }
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    static final class Splash implements TTSplashAd {

        private final View view;
        private AdInteractionListener listener;
        private boolean sdkCountdown = true;

        Splash(Context context, AdSlot slot) {
            view = label(context, title(slot));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A click only notifies the listener with interaction type 2 and opens nothing, where
            // the SDK would open the ad's landing page.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION);
                }
            });
            // The view has no skip control, so onAdSkip never comes, unlike the SDK's splash with
            // its skip button. Without setNotAllowSdkCountdown, onAdTimeOver comes after
            // SPLASH_MS, and only if the view is still attached then.
            onFirstAttach(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, INTERACTION);
                }
                if (sdkCountdown) {
                    MAIN.postDelayed(() -> {
                        if (listener != null && view.getWindowToken() != null) {
                            listener.onAdTimeOver();
                        }
                    }, SPLASH_MS);
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setNotAllowSdkCountdown() {
            sdkCountdown = false;
        }
    }

    // A video ad plays once: onShow is posted at once, onEnd after PLAY_MS.
    abstract static class Video {

        private boolean shown;

        void play(String name, Runnable onShow, Runnable onEnd) {
            if (shown) {
                Log.w(TAG, name + " already shown");
                return;
            }
            shown = true;
            MAIN.post(onShow);
            MAIN.postDelayed(onEnd, PLAY_MS);
        }
    }

    static final class RewardVideo extends Video implements TTRewardVideoAd {

        private final AdSlot slot;
        private RewardAdInteractionListener listener;

        RewardVideo(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            play("reward video " + slot.getCodeId(), () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            }, () -> {
                if (listener != null) {
                    listener.onVideoComplete();
                    // Every play that reaches its end reports a verified reward with the slot's
                    // amount and name. The SDK's verification can also come back false, which
                    // never happens here.
                    listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
                    listener.onAdClose();
                }
            });
        }
    }

    static final class FullScreenVideo extends Video implements TTFullScreenVideoAd {

        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            play("full-screen video", () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            }, () -> {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            });
        }
    }

    static final class Feed implements TTFeedAd {

        private final Context context;
        private final String title;
        private View adView;

        Feed(Context context, AdSlot slot, int index) {
            this.context = context;
            this.title = title(slot) + "-" + (index + 1);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public View getAdView() {
            if (adView == null) {
                adView = label(context, title);
            }
            return adView;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, View clickView, final AdInteractionListener listener) {
            if (listener == null) {
                return;
            }
            if (clickView != null) {
                clickView.setOnClickListener(view -> listener.onAdClicked(view, Feed.this));
            }
            if (container != null) {
                onFirstAttach(container, () -> listener.onAdShow(Feed.this));
            }
        }
    }

    static final class Express implements TTNativeExpressAd {

        private final Context context;
        private final AdSlot slot;
        private FrameLayout view;
        private ExpressAdInteractionListener listener;
        private boolean destroyed;

        Express(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public View getExpressAdView() {
            if (view == null) {
                view = new FrameLayout(context);
                view.addView(label(context, title(slot)), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                float w = slot.getExpressViewAcceptedWidth();
                float h = slot.getExpressViewAcceptedHeight();
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        w > 0 ? px(context, w) : ViewGroup.LayoutParams.MATCH_PARENT,
                        h > 0 ? px(context, h) : ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setMinimumHeight(px(context, 50));
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, INTERACTION);
                    }
                });
                onFirstAttach(view, () -> {
                    if (listener != null && !destroyed) {
                        listener.onAdShow(view, INTERACTION);
                    }
                });
            }
            return view;
        }

        @Override
        public void render() {
            final View v = getExpressAdView();
            MAIN.post(() -> {
                if (listener == null || destroyed) {
                    return;
                }
                float w = slot.getExpressViewAcceptedWidth();
                float h = slot.getExpressViewAcceptedHeight();
                // The size reported is the slot's accepted size, not a measured one. For example,
                // width 300 with height 0 gives 300 by 168.75, and width 0 with height 0 gives 0
                // by 0. The SDK reports the size its template was rendered at, and it can also
                // call onRenderFail, which never happens here.
                listener.onRenderSuccess(v, w, h > 0 ? h : w * 9 / 16);
            });
        }

        @Override
        public void destroy() {
            destroyed = true;
            listener = null;
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setExpressInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            if (activity == null || activity.isFinishing() || destroyed) {
                return;
            }
            View v = getExpressAdView();
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener((DialogInterface d) -> {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            });
            dialog.show();
        }
    }
}
