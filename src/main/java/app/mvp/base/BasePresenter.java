/*
 * Keeps the view between onViewAttached and onViewDetached, gathers Rx subscriptions in one
 * composite, and builds request parameter maps from the user session. onViewDetached clears the
 * view, unsubscribes everything and empties the handler, so callbacks that arrive later must check
 * view for null.
 */
package app.mvp.base;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.kkk.http.domain.GoagalInfo;
import com.landatro.xxwadg.ad.entity.AdConfig;

import app.user.session.UserSession;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * MVP Presenter 基类
 */
public class BasePresenter<V extends BaseContract.LoadCallback> implements BaseContract.ViewCallback<V> {
    public static final String TAG = "BaseApiPresenter";
    public static boolean testMode;
    public static boolean logEnabled;
    public static boolean debugMode;

    public CompositeSubscription subscriptions;
    public boolean loading = false;
    public V view;
    public ConnectivityManager connectivityManager;
    public Handler handler;

    public String valueOrDefault(String value, String defaultValue) {
        // Returns the default for both null and empty input; nonEmptyOr below behaves the same
        // way.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public String nonEmptyOr(String data, String defaultString) {
        return !TextUtils.isEmpty(data) ? data : defaultString;
    }

    /**
     * Builds a new map on each call. userid and token are added only when non-empty, while imeil
     * is always put. For example, user id "42" with an empty token gives only userid and imeil.
     */
    public Map<String, String> buildParams(String apiName) {

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            params.put("userid", UserSession.getInstance().getUserId());
        }
        params.put("imeil", GoagalInfo.get().uuid);
        if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            params.put("token", UserSession.getInstance().getToken());
        }
        return params;
    }

    public static Map<String, String> getUserParams() {
        return UserSession.getInstance().getParams();
    }


    public String getMimeType(File file) {
        String fileName = file.getName();
        String nameSuffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(nameSuffix);
    }

    public Handler getHandler() {
        if(handler == null) {
            // Bound to the looper of the thread that makes the first call, so that call should
            // come from a thread that has one, such as the main thread.
            handler = new Handler(Looper.myLooper());
        }
        return handler;
    }

    public boolean isLoading() {
        return loading;
    }

    public void addSubscription(Subscription s) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        // After unsubscribe the composite is kept and stays unsubscribed, so under RxJava 1 any
        // subscription added later is unsubscribed at once.
        subscriptions.add(s);
    }

    public void unsubscribe() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }


    public interface ErrorListener {

        void onError(int errorCode, String message);

        void onMessage(String message);
    }

    public boolean isAdConfigValid(AdConfig config) {
        // Valid only when the config exists and both its ad code and its show index are non-empty.
        return config != null && !TextUtils.isEmpty(config.getAd_code())
                && !TextUtils.isEmpty(config.getShow_index());
    }


    @Override
    public void onViewAttached(V view) {
        this.view = view;
    }

    @Override
    public void onViewDetached() {
        this.view = null;
        connectivityManager = null;
        unsubscribe();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
