/*
 * Runs a page inside a host Activity: it inflates its own view tree, shows a loading dialog and ad
 * views, and passes lifecycle states on to nested pagers. setContentLayout inflates rootView, then
 * calls initView and then bindEvents. The host calls onCreate through onDestroy: start and resume
 * set visible, while pause, stop and destroy clear it. onDestroy clears the presenter, handler,
 * draw-video ad and dialog, then drops the activity, after which most helpers do nothing.
 */
package app.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import app.common.base.util.LogUtils;

import app.libs.base.dialog.LoadingDialog;

import app.user.AppConstants;

import com.landatro.xxwadg.ad.view.widget.AdDrawVideoLayout;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.view.MediaAdCustomLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePager<P extends BasePresenter> {
    public static final String TAG = "BasePager";

    /**
     * Null before the Activity constructor runs and after onDestroy; getContext, showLoading,
     * dismissLoading and setContentLayout all check it.
     */
    public Activity activity;
    public View rootView;
    public LoadingDialog loadingDialog;
    public int pageType;
    public int position;
    public String pageKey;
    public P presenter;
    public AdDrawVideoLayout adDrawLayout;

    public boolean visible;
    public MediaInfo mediaInfo;
    public Handler handler;

    /**
     * Keyed by position; dispatchState looks up a child here and does nothing when the key is
     * missing.
     */
    public Map<Integer, BasePager> childPagers = new HashMap<>();

    public static final int STATE_CREATE = 1;
    public static final int STATE_START = 2;
    public static final int STATE_RESUME = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_STOP = 5;
    public static final int STATE_REPLAY = 6;
    public static final int STATE_DESTROY = 7;


    public BasePager() {
    }


    public BasePager(Activity activity) {
        this.activity = activity;
    }

    public abstract void initView();

    public abstract void bindEvents();

    public boolean isBackEnabled() {
        return true;
    }

    public void setContentLayout(@LayoutRes int layoutResID) {
        if (activity != null) {
            // With no parent passed, the root's own layout_ attributes from the XML are not
            // applied until it is added to a container.
            rootView = LayoutInflater.from(activity).inflate(layoutResID, null);
            // initView runs before bindEvents, so listeners can attach to views that initView
            // looked up. Without an activity neither runs and rootView stays null.
            initView();
            bindEvents();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int idRes) {
        if (getRootView() == null) return null;
        return (T) getRootView().findViewById(idRes);
    }

    public Context getContext() {
        if (activity != null) {
            // This is the application context, not the Activity, so it carries no Activity theme.
            return activity.getApplicationContext();
        }

        return null;
    }


    public Activity getActivity() {
        return activity;
    }

    public boolean isActivityFinishing() {
        // A missing activity counts as finishing, so after onDestroy showLoading shows nothing.
        if (activity == null) {
            return true;
        }

        return activity.isFinishing();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public View getRootView() {
        return rootView;
    }

    public String getMimeType(File file) {
        String fileName = file.getName();
        // Takes the text after the last dot, lower-cased, so "photo.JPG" gives "jpg". A name with
        // no dot has lastIndexOf -1, so the whole name is used. The map returns null for an
        // extension it does not know.
        String nameSuffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(nameSuffix);
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void onCreate() {
        LogUtils.log(TAG, "onCreate->position:" + position);
    }

    public void onStart() {
        setVisible(true);
        LogUtils.log(TAG, "onStart->position:" + position);
    }

    public void onResume() {
        setVisible(true);
        LogUtils.log(TAG, "onResume->position:" + position);
    }

    public void onPause() {
        setVisible(false);
        LogUtils.log(TAG, "onPause->position:" + position);
    }

    public void onReplay() {
        LogUtils.log(TAG, "onRePlay->position:" + position);
    }

    public void onStop() {
        setVisible(false);
        LogUtils.log(TAG, "onStop->position:" + position);
    }

    /**
     * Child pagers are not destroyed here; they receive STATE_DESTROY only through dispatchState.
     */
    public void onDestroy() {
        setVisible(false);
        LogUtils.log(TAG, "onDestroy->position:" + position);

        if (presenter != null) {
            // Detaching before dropping the reference lets the presenter cancel its subscriptions
            // and its own handler.
            presenter.onViewDetached();
            presenter = null;
        }

        if (handler != null) {
            // A null token removes every pending callback and message, so nothing posted earlier
            // runs on a destroyed page.
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(0);
            handler = null;
        }
        if (adDrawLayout != null) {
            adDrawLayout.release();
            adDrawLayout = null;
        }


        // This must run before activity is cleared, because dismissLoading does nothing when
        // activity is null.
        dismissLoading();
        activity = null;

    }


    /**
     * The new layout is kept in adDrawLayout so that onDestroy can release it, and a click on it
     * presses back on the Activity. mediaInfo must already be set, because it is bound right after
     * the view is added.
     */
    public void setupDrawVideoAd(FrameLayout adLayout) {
        adLayout.removeAllViews();
        adDrawLayout = new AdDrawVideoLayout(getActivity());
        adDrawLayout.setOnAdClickListener(new AdDrawVideoLayout.OnAdClickListener() {
            @Override
            public void onAdClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        adLayout.addView(adDrawLayout);
        adDrawLayout.bindMedia(mediaInfo);
    }

    /**
     * The media layout is bound before it is added and is not kept in a field, so onDestroy does
     * not release it.
     */
    public void setupMediaAd(FrameLayout adLayout) {
        adLayout.removeAllViews();
        MediaAdCustomLayout mediaAdCustomLayout = new MediaAdCustomLayout(getActivity());
        mediaAdCustomLayout.setOnAdClickListener(new MediaAdCustomLayout.AdClickListener() {
            @Override
            public void onAdBackClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        mediaAdCustomLayout.bindBanner(mediaInfo);
        adLayout.addView(mediaAdCustomLayout);
    }

    public void showLoading(String message) {
        if (!isActivityFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }

            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Also while the activity finishes, so onDestroy does not leave the dialog's window behind.
        if (activity != null) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The reference is dropped even when the dialog was not showing, so the next
                // showLoading builds a new dialog.
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * The position parameter shadows the field of the same name. For example, dispatchState(2,
     * STATE_PAUSE) calls onPause on the child at key 2, which clears its visible flag. An empty
     * map, a missing key or an unknown state does nothing.
     */
    public void dispatchState(int position, int state) {
        if (childPagers != null && childPagers.size() > 0) {
            BasePager pager = childPagers.get(position);
            if (pager != null) {
                switch (state) {
                    case STATE_CREATE:
                        pager.onCreate();
                        break;
                    case STATE_START:
                        pager.onStart();
                        break;
                    case STATE_RESUME:
                        pager.onResume();
                        break;
                    case STATE_PAUSE:
                        pager.onPause();
                        break;
                    case STATE_STOP:
                        pager.onStop();
                        break;
                    case STATE_DESTROY:
                        pager.onDestroy();
                        break;
                    case STATE_REPLAY:
                        pager.onReplay();
                        break;

                }
            }
        }
    }

    public boolean isBannerCategory() {
        if (mediaInfo == null) {
            return false;
        }
        // True only for the banner list, single banner and draw-video categories.
        return mediaInfo.getItemCategory().equals(AppConstants.TYPE_BANNERS)
                || mediaInfo.getItemCategory().equals(AppConstants.TYPE_BANNER)
                || mediaInfo.getItemCategory().equals(AppConstants.TYPE_DRAW_VIDEO);
    }

    public Handler getHandler() {
        // Created lazily on the main looper, whatever thread calls; a call after onDestroy creates
        // a new handler.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }


}
