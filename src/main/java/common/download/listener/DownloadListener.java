package common.download.listener;

import java.io.File;

/**
 * Download events of FileDownloadManager, delivered on the main thread.
 */
public interface DownloadListener {

    void onConnection(String url);

    /**
     * Each chunk read; sizes in bytes, speed in bytes per second.
     */
    void onProgress(int totalSize, String urlPath, int transSize, int averageSpeed);

    /**
     * When the whole percent changes.
     */
    void onProgressChanged(int totalSize, String urlPath, int transSize, int averageSpeed);

    void onError(int errorCode, String errorMessage, String urlPath);

    void onSuccess(File file, String urlPath);

    void onPause(String urlPath);
}
