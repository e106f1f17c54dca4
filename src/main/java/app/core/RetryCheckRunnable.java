/*
 * Repeats a version check with the manager, activity and auto flag of the callback whose request
 * failed.
 */
package app.core;

/**
 * 重新检测版本信息
 */
public class RetryCheckRunnable implements Runnable{

    public final VersionCheckCallback callback;

    public RetryCheckRunnable(VersionCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.manager.checkVersion(callback.activity, callback.auto);
    }
}
