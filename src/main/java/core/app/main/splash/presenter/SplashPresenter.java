/*
 * Runs the splash screen's two network steps and reports each to the view when one is attached.
 * requestConfig fetches the config through ApiClient, stores it in AppConfigManager and AdManager,
 * then tells the view; login goes through UserSession. The two calls are independent, and nothing
 * in this class orders them.
 */
package core.app.main.splash.presenter;

import com.google.gson.reflect.TypeToken;
import com.kkk.http.domain.ResultInfo;
import com.landatro.xxwadg.user.entity.AppConfigBean;

import java.util.Map;

import app.core.AdManager;
import app.core.AppConfigManager;
import app.mvp.base.BasePresenter;
import app.net.ApiClient;
import app.net.callback.RequestCallback;
import app.user.ApiUrls;
import app.user.session.UserSession;
import core.app.main.splash.contract.SplashContract;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the server config (user/get_config) into AppConfigManager and AdManager, and logs in.
 */
public class SplashPresenter extends BasePresenter<SplashContract.ConfigView> {

    public void requestConfig() {
        // A repeat call while a config request runs is dropped. Each of onNext, onError and
        // onCompleted clears the flag.
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = buildParams(ApiUrls.getInstance().getConfigUrl());
        addSubscription(ApiClient.getInstance().request(ApiUrls.getInstance().getConfigUrl(),
                new TypeToken<ResultInfo<AppConfigBean>>() {
                }.getType(), params, getUserParams(), debugMode, logEnabled, testMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<AppConfigBean>>() {
                    @Override
                    public void onNext(ResultInfo<AppConfigBean> info) {
                        loading = false;
                        // Success needs the success code and non-null data, so a success code with
                        // null data takes the error branch. The config is stored before the view
                        // is told, so the view can already read the new values.
                        if (info != null && info.getCode() == ApiUrls.RESULT_SUCCESS && info.getData() != null) {
                            AppConfigManager.getInstance().updateConfig(info.getData());
                            AdManager.getInstance().applyAppConfig(info.getData());
                            if (view != null) {
                                view.getConfigSuccess();
                            }
                        } else if (view != null) {
                            // A null result reports ERROR_UNKNOWN, and getErrorMessage is given
                            // the null.
                            int code = info == null ? ApiUrls.ERROR_UNKNOWN : info.getCode();
                            view.showErrorView(code, ApiUrls.getInstance().getErrorMessage(info));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (view != null) {
                            view.showErrorView(ApiUrls.ERROR_NETWORK, ApiUrls.ERROR_MSG_REQUEST);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                        if (view != null) {
                            view.complete();
                        }
                    }
                }));
    }

    public void login() {
        // Login has no in-flight guard, so each call starts a separate UserSession login.
        UserSession.getInstance().login(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                if (view != null) {
                    view.loginSuccess();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    view.loginError(code, message);
                }
            }
        });
    }
}
