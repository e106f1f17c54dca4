/*
 * Shows the update dialog for the version that VersionManager holds and follows one download
 * through the shared FileDownloadManager. onCreate marks an update as running on VersionManager
 * and registers downloadListener; onDestroy undoes both. The listener passes progress to
 * showProgress and ignores errors and completions for other URLs. Its UI changes go through
 * runOnUiThread, so views are only touched on the main thread. The confirm button installs apkFile
 * when it is on disk; otherwise it asks VersionManager to download and waits for onSuccess to fill
 * apkFile.
 */
package com.landatro.xxwadg.spread.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseActivity;
import com.landatro.xxwadg.user.entity.VersionInfo;

import java.io.File;

import app.common.base.util.ToastUtil;
import app.core.VersionManager;
import common.download.listener.DownloadListener;
import common.download.manager.FileDownloadManager;

/**
 * Update screen for the version VersionManager found: shows it, downloads the APK through
 * FileDownloadManager with progress, then offers the install. A forced update (compel_update "1")
 * cannot be closed.
 */
public class VersionUpdateActivity extends BaseActivity {
    /**
     * When this is null, onCreate finishes at once; isCompel and isOwnUrl also treat null as not
     * forced and not ours.
     */
    public VersionInfo versionInfo;
    public TextView titleView;
    public TextView contentView;
    public TextView updateView;
    public TextView cancelView;
    public ProgressBar progressBar;
    /**
     * Set either from an earlier finished download in onCreate or by onSuccess. While it is null
     * or missing on disk, the confirm button downloads instead of installing.
     */
    public File apkFile;

    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onConnection(String url) {
        }

        @Override
        public void onProgress(final int totalSize, String urlPath, final int transSize, int averageSpeed) {
            // onProgress and onProgressChanged both feed showProgress, which does the thread
            // switch and the percentage math.
            showProgress(totalSize, transSize);
        }

        @Override
        public void onProgressChanged(int totalSize, String urlPath, int transSize, int averageSpeed) {
            showProgress(totalSize, transSize);
        }

        @Override
        public void onError(int errorCode, final String errorMessage, String urlPath) {
            // The download manager is a shared singleton, so failures of other downloads are
            // dropped here.
            if (!isOwnUrl(urlPath)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("下载失败：" + errorMessage);
                    // Re-enabling the button lets the user retry; apkFile is still null, so the
                    // next click goes back through installApk.
                    updateView.setEnabled(true);
                    updateView.setText("重新下载");
                }
            });
        }

        @Override
        public void onSuccess(final File file, String urlPath) {
            if (!isOwnUrl(urlPath)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // apkFile is set before the button is enabled, so the first click after
                    // success installs.
                    apkFile = file;
                    progressBar.setProgress(100);
                    updateView.setEnabled(true);
                    updateView.setText("立即安装");
                }
            });
        }

        @Override
        public void onPause(String urlPath) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_version_update);
        // A tap outside the dialog does not close it; only cancel, back (when not forced) or
        // install leaves it.
        setFinishOnTouchOutside(false);
        versionInfo = VersionManager.getInstance().getVersionInfo();
        // With nothing to offer, the screen closes before any listener is registered or any view
        // is bound.
        if (versionInfo == null) {
            finish();
            return;
        }
        // Cleared again in onDestroy, so it reads true only while this screen exists.
        VersionManager.getInstance().setVersionUpdate(true);
        FileDownloadManager.getInstance().addListener(downloadListener);
        titleView = findViewById(R.id.update_title);
        contentView = findViewById(R.id.update_content);
        updateView = findViewById(R.id.update_confirm);
        cancelView = findViewById(R.id.update_cancel);
        progressBar = findViewById(R.id.update_progress);
        // The version is added after a space only when present, e.g. version "2.1" gives "发现新版本
        // 2.1", and no version gives "发现新版本".
        titleView.setText("发现新版本" + (versionInfo.getVersion() == null ? "" : " " + versionInfo.getVersion()));
        contentView.setText(versionInfo.getContent() == null ? "" : versionInfo.getContent());
        // A forced update hides cancel; onKeyDown blocks back for the same case.
        cancelView.setVisibility(isCompel() ? View.GONE : View.VISIBLE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = versionInfo.getDown_url();
        // Restores the button to match the manager's state for this URL: done means ready to
        // install, in progress means disabled with the bar showing, and otherwise the layout's
        // default is kept.
        if (FileDownloadManager.getInstance().isDownloaded(url)) {
            apkFile = FileDownloadManager.getInstance().getFile(url);
            updateView.setText("立即安装");
            progressBar.setProgress(100);
        } else if (FileDownloadManager.getInstance().isDownloading(url)) {
            updateView.setEnabled(false);
            updateView.setText("下载中...");
            progressBar.setVisibility(View.VISIBLE);
        }
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exists() guards against the file being removed after the download finished; in
                // that case it is downloaded again.
                if (apkFile != null && apkFile.exists()) {
                    install(apkFile);
                } else {
                    updateView.setEnabled(false);
                    updateView.setText("下载中...");
                    progressBar.setVisibility(View.VISIBLE);
                    // The download is started through VersionManager; progress and the result come
                    // back through downloadListener.
                    VersionManager.getInstance().installApk();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A forced update cannot be left with back.
        if (keyCode == KeyEvent.KEYCODE_BACK && isCompel()) {
            // Consuming back keeps a forced update on screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileDownloadManager.getInstance().removeListener(downloadListener);
        VersionManager.getInstance().setVersionUpdate(false);
    }

    private boolean isCompel() {
        // Only the exact string "1" forces the update; null or any other value leaves it optional.
        return versionInfo != null && "1".equals(versionInfo.getCompel_update());
    }

    private boolean isOwnUrl(String urlPath) {
        // Compares the full URL string, so a callback URL that differs in any character counts as
        // another download.
        return versionInfo != null && versionInfo.getDown_url() != null && versionInfo.getDown_url().equals(urlPath);
    }

    private void showProgress(final int totalSize, final int transSize) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // totalSize > 0 avoids dividing by zero. 100L makes the product a long, so large
                // byte counts cannot overflow int; for example, 30,000,000 of 60,000,000 gives 50.
                if (totalSize > 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress((int) (transSize * 100L / totalSize));
                }
            }
        });
    }

    private void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ToastUtil.show("无法打开安装程序");
        }
    }
}
