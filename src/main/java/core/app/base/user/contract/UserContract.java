package core.app.base.user.contract;

import com.landatro.xxwadg.user.entity.AppUserInfo;

import app.mvp.base.BaseContract;

/**
 * User centre: user info and the local cache. aType "1" is a load the user asked for (shows a
 * dialog), "0" a silent one.
 */
public interface UserContract {
    interface UserView extends BaseContract.LoadCallback {
        void showCacheSize(double size);

        void showErrorView(String aType, int code, String reason);

        void showLoadingView(String aType);

        void showUserInfo(String aType, AppUserInfo info);
    }
}
