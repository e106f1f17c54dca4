/*
 * Callbacks for SplashPresenter: the config arrived, login succeeded, or login failed with a code
 * and message.
 */
package core.app.main.splash.contract;

import app.mvp.base.BaseContract;

/**
 * Splash screen: config and login.
 */
public interface SplashContract {
    interface ConfigView extends BaseContract.LoadCallback {
        void getConfigSuccess();

        boolean activityIsFinishing();

        void loginSuccess();

        void loginError(int code, String msg);
    }
}
