/*
 * Drives app updates. checkVersion asks the server through UserSession, and VersionCheckCallback
 * passes a newer VersionInfo to handleVersionInfo. That either opens VersionUpdateActivity or, for
 * an automatic check on Wi-Fi with auto download on, starts the APK download through installApk.
 * The constructor registers downloadListener with FileDownloadManager, so a finished download also
 * opens the update screen unless versionUpdate is set. versionInfo is the state shared between
 * these steps, and installApk does nothing until a check has stored it.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import common.download.listener.DownloadListener;
import common.download.manager.FileDownloadManager;
import common.storage.StorageConfig;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.libs.base.dialog.LoadingDialog;

import com.libs.dependence.manager.LibApplication;
import com.landatro.xxwadg.spread.ui.activity.VersionUpdateActivity;
import com.landatro.xxwadg.user.entity.VersionInfo;

import java.io.File;

import app.user.session.UserSession;

/**
 * 应用版本管理，升级、安装检查
 */
public final class VersionManager {

    /**
     * Set by handleVersionInfo; installApk reads its download URL.
     */
    public VersionInfo versionInfo;

    public LoadingDialog progressDialog;

    public static final String TAG = "VersionManager";

    //是否是版本升级界面弹出
    public boolean versionUpdate;


    public VersionManager() {
        // Instance field initializers run before the constructor body, so downloadListener is
        // already assigned here though declared further down.
        FileDownloadManager.getInstance().addListener(downloadListener);
    }

    public static volatile VersionManager instance;

    /**
     * Double-checked creation; volatile on instance lets other threads see a fully built manager.
     */
    public static VersionManager getInstance() {
        if (null == instance) {
            synchronized (VersionManager.class) {
                if (null == instance) {
                    instance = new VersionManager();
                }
            }
        }

        return instance;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * 下载监听器
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onConnection(String url) {
            LogUtils.log(TAG, "onConnection-->");
        }

        @Override
        public void onProgress(int totalSize, String urlPath, int transSize, int averageSpeed) {
        }

        @Override
        public void onProgressChanged(int totalSize, String urlPath, int transSize, int averageSpeed) {
        }

        @Override
        public void onError(int errorCode, String errorMessage, String urlPath) {
            LogUtils.log(TAG, "onError-->code:" + errorCode + ",msg:" + errorMessage + ",urlPath:" + urlPath);
        }

        @Override
        public void onSuccess(File file, String urlPath) {
            //下载完成，自动弹出安装
            LogUtils.log(TAG, "onSuccess-->file:" + file.getAbsolutePath() + ",urlPath:" + urlPath + ",isVersionUpdate:" + isVersionUpdate());
            //公共下载状态回调监听回调
            if (!isVersionUpdate()) {
                // urlPath is not compared with versionInfo's URL, so any success this listener
                // receives opens the update screen while versionUpdate is false.
                Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LibApplication.getInstance().getContext().startActivity(intent);
            }
        }

        @Override
        public void onPause(String urlPath) {
            LogUtils.log(TAG, "onPause-->urlPath:" + urlPath);
        }
    };

    /**
     * 安装APK
     */
    public void installApk() {

        // Without a stored VersionInfo there is no download URL, so the call does nothing.
        if (null != versionInfo) {

            Context context = LibApplication.getInstance().getContext();

            // Three outcomes keyed on this URL: a finished file opens the update screen, a running
            // download is left alone, and otherwise a new download starts into the storage
            // download directory, whose success reaches downloadListener.
            final String downPath = versionInfo.getDown_url();

            //存在，直接安装
            if (FileDownloadManager.getInstance().isDownloaded(downPath)) {

                LogUtils.log(TAG, "satrtInstaApk-->存在APK文件，安装");

                Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LibApplication.getInstance().getContext().startActivity(intent);

            } else {
                //正在下载
                if (FileDownloadManager.getInstance().isDownloading(downPath)) {

                    LogUtils.log(TAG, "satrtInstaApk-->文件正在下载");

                } else {
                    LogUtils.log(TAG, "satrtInstaApk-->重新开始下载");
                    FileDownloadManager.getInstance().download(downPath, context.getPackageName(), StorageConfig.getInstance().getDownloadDir());
                }
            }
        }
    }


    public boolean isVersionUpdate() {
        return versionUpdate;
    }

    public void setVersionUpdate(boolean versionUpdate) {
        this.versionUpdate = versionUpdate;
    }


    /**
     * 检查版本，会从服务器上获取最新版本
     *
     * @param auto 是否自动
     */
    public void checkVersion(Activity activity, final boolean auto) {
        // Only manual checks show the loading dialog; automatic ones stay silent apart from their
        // retries.
        if (!auto) {
            showProgressDialog(activity, "检查新版本中...");
        }
        // The callback keeps this manager, auto and activity so a retry can repeat this same call.
        UserSession.getInstance().compareVersion(AppInfo.getInstance().getVersionCode(), new VersionCheckCallback(this, auto, activity));
    }

    /**
     * 根据请求结果开启更新界面，静默还是主动更新由参数auto决定
     */
    void handleVersionInfo(VersionInfo info, boolean auto) {

        // Stored before the null check, so a null info clears any earlier version.
        this.versionInfo = info;

        if (null == versionInfo) {
            return;
        }

        if (auto) {


            //自动下载
            if ("1".equals(info.getWifi_auto_down())) {
                //wifi自动下载
                int netType = PageUtils.getInstance().getNetworkType();
                // Example: an automatic check with wifi_auto_down "1" on Wi-Fi downloads first and
                // shows the screen from installApk or downloadListener; on any other network the
                // screen opens at once.
                if (PageUtils.NETWORK_WIFI == netType) {
                    installApk();
                } else {
                    LogUtils.log(TAG, "startGradleUpdate-->其他，是否强更：" + info.getCompel_update());
                    Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LibApplication.getInstance().getContext().startActivity(intent);
                }
            } else {

                LogUtils.log(TAG, "startGradleUpdate-->其他，是否强更：" + info.getCompel_update());
                Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LibApplication.getInstance().getContext().startActivity(intent);
            }

        } else {

            LogUtils.log(TAG, "startGradleUpdate-->主动更新弹窗交互");
            Intent intent = new Intent(LibApplication.getInstance().getContext(), VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibApplication.getInstance().getContext().startActivity(intent);

        }
    }


    public void showProgressDialog(Activity activity, String msg) {
        try {
            // A finishing activity is skipped, and a RuntimeException from show, such as a bad
            // window token, is printed instead of crashing.
            if ((activity != null && !activity.isFinishing())) {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(activity);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when not showing, so the next show builds a new dialog for its own
            // activity rather than one tied to an earlier activity.
            progressDialog = null;
        } catch (Exception e) {

        }
    }

}
