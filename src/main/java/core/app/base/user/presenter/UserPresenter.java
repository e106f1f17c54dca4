/*
 * Drives the user centre view: loadUserInfo asks UserSession for the user info and passes the
 * answer to the view, and getCacheSize walks a folder on a worker thread and posts its size back
 * through the presenter's handler. Both paths check view for null before each call, so a detached
 * view simply misses the result.
 */
package core.app.base.user.presenter;

import com.landatro.xxwadg.user.entity.AppUserInfo;

import java.io.File;

import app.mvp.base.BasePresenter;
import app.net.callback.RequestCallback;
import app.user.session.UserSession;
import core.app.base.user.contract.UserContract;

/**
 * Loads the user info (user/get_user_info through UserSession) and measures the cache folder.
 */
public class UserPresenter extends BasePresenter<UserContract.UserView> {

    public void loadUserInfo(final String aType) {
        // While a request is in flight, a repeat call returns at once with no loading view and no
        // callback. The flag is cleared in both outcomes.
        if (loading) {
            return;
        }
        loading = true;
        if (view != null) {
            view.showLoadingView(aType);
        }
        UserSession.getInstance().requestUserInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                loading = false;
                if (view != null) {
                    // A result of any other type reaches the view as null info.
                    view.showUserInfo(aType, o instanceof AppUserInfo ? (AppUserInfo) o : null);
                    view.complete();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                loading = false;
                if (view != null) {
                    view.showErrorView(aType, code, message);
                    view.complete();
                }
            }
        });
    }

    /**
     * Sums the folder off the main thread and reports it in MB, rounded to two decimals.
     */
    public void getCacheSize(final String path) {
        getHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long bytes = path == null ? 0 : folderSize(new File(path));
                // Two-decimal rounding: 1234567 bytes gives 123456700 / 1048576 ≈ 117.74, which
                // rounds to 118, so the view gets 1.18 MB. A null path reports 0.0.
                final double mb = Math.round(bytes * 100.0 / (1024 * 1024)) / 100.0;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showCacheSize(mb);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0 bytes instead
        // of failing the whole sum.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
