/*
 * download registers a DownloadTask thread in tasks under the instance lock and starts it. The
 * thread streams the url into a ".part" file and then renames it to the target name. It records
 * the final path in SharedPreferences under the url, then removes itself from tasks (through
 * finished) before its success or error is posted. Every listener event is posted through a
 * main-looper Handler, and getFile and isDownloaded read the recorded path back, so a finished
 * file is found again after a restart as long as it still exists.
 */
package common.download.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.libs.dependence.manager.LibApplication;

import common.download.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a url to a file on its own thread, one download per url, and tells the listeners
 * (on the main thread). Finished downloads are remembered across starts.
 */
public class FileDownloadManager {

    /**
     * Error codes passed to onError. NETWORK covers an IOException while connecting or
     * transferring, FILE covers a directory or rename failure, and HTTP covers a non-2xx response.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_FILE = -2;
    public static final int ERROR_HTTP = -3;
    /**
     * SharedPreferences file mapping each downloaded url to the absolute path of its file.
     */
    public static final String PREFS = "file_download";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile FileDownloadManager instance;

    /**
     * Callbacks iterate a copy-on-write snapshot, so a listener that adds or removes listeners
     * during a callback does not break the loop.
     */
    public final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    // url -> running task
    public final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Every listener callback runs on the main thread through this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static FileDownloadManager getInstance() {
        if (null == instance) {
            synchronized (FileDownloadManager.class) {
                if (null == instance) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        // Null and already-added listeners are ignored, so each listener gets each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private SharedPreferences getPrefs() {
        Context context = LibApplication.getInstance().getContext();
        // Without a context there is no store: getFile then returns null and a finished download
        // is not recorded.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The finished file of a url, or null.
     */
    public File getFile(String url) {
        SharedPreferences sp = getPrefs();
        String path = (sp == null || TextUtils.isEmpty(url)) ? null : sp.getString(url, null);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // A recorded path whose file was deleted or is not a regular file counts as not
        // downloaded.
        return file.isFile() ? file : null;
    }

    public boolean isDownloaded(String url) {
        return getFile(url) != null;
    }

    public synchronized boolean isDownloading(String url) {
        // tasks is only touched inside methods locked on this instance.
        return url != null && tasks.containsKey(url);
    }

    /**
     * Starts downloading url into dir as name plus the url's extension. Returns false when the url
     * is empty or already downloading.
     */
    public synchronized boolean download(String url, String name, String dir) {
        // Also refuses an empty dir.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || tasks.containsKey(url)) {
            return false;
        }
        // With no name, the url's hashCode is used, which can be negative (for example "-1234").
        String fileName = TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
        String path = urlPath(url);
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) {
            fileName += path.substring(dot);
        }
        DownloadTask task = new DownloadTask(url, new File(dir, fileName));
        // Registered before start, so isDownloading is true at once and a second call for the same
        // url returns false.
        tasks.put(url, task);
        task.start();
        return true;
    }

    private static String urlPath(String url) {
        int q = url.indexOf('?');
        return q >= 0 ? url.substring(0, q) : url;
    }

    private synchronized void finished(String url) {
        tasks.remove(url);
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    public class DownloadTask extends Thread {
        public final String url;
        public final File file;

        public DownloadTask(String url, File file) {
            super("file-download");
            this.url = url;
            this.file = file;
        }

        @Override
        public void run() {
            // Bytes go to a ".part" sibling, so a file with the final name appears only after a
            // complete transfer.
            File part = new File(file.getPath() + ".part");
            HttpURLConnection conn = null;
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    fail(ERROR_FILE, "cannot make " + parent);
                    return;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                // The connect timeout is 15 s and each read may block up to 20 s; a timeout
                // surfaces as an IOException and an ERROR_NETWORK error.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);
                int status = conn.getResponseCode();
                // Any status outside 200–299 ends the task with ERROR_HTTP before any file is
                // written.
                if (status < 200 || status >= 300) {
                    fail(ERROR_HTTP, "HTTP " + status);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener l : listeners) {
                            l.onConnection(url);
                        }
                    }
                });
                // -1 when the server sends no length; percent then stays -1, so onProgressChanged
                // fires only with the first chunk.
                final int total = conn.getContentLength();
                long start = System.currentTimeMillis();
                int trans = 0;
                int lastPercent = -1;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        trans += n;
                        // Clamped to at least 1 ms so the speed division never divides by zero.
                        long ms = Math.max(1, System.currentTimeMillis() - start);
                        final int done = trans;
                        // Average bytes per second since the start. For example, 500000 bytes
                        // after 250 ms gives 2000000.
                        final int speed = (int) (trans * 1000L / ms);
                        // For example, 30000 of 120000 bytes gives 25; changed is true only when
                        // this whole percent differs from the previous chunk's.
                        int percent = total > 0 ? (int) (trans * 100L / total) : -1;
                        final boolean changed = percent != lastPercent;
                        lastPercent = percent;
                        // One post per chunk. done and speed are final copies, because trans keeps
                        // changing while the post is pending.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (DownloadListener l : listeners) {
                                    l.onProgress(total, url, done, speed);
                                    if (changed) {
                                        l.onProgressChanged(total, url, done, speed);
                                    }
                                }
                            }
                        });
                    }
                } finally {
                    // Both streams are closed even when a read or write throws, before the catch
                    // below deletes the part file.
                    out.close();
                    in.close();
                }
                // An older file with the same name is removed so the rename can succeed.
                if (file.exists()) {
                    file.delete();
                }
                if (!part.renameTo(file)) {
                    fail(ERROR_FILE, "cannot write " + file);
                    return;
                }
                // apply updates the in-memory store at once, so isDownloaded is already true when
                // onSuccess runs.
                SharedPreferences sp = getPrefs();
                if (sp != null) {
                    sp.edit().putString(url, file.getAbsolutePath()).apply();
                }
                // The task is removed before onSuccess is posted, so a listener may start the same
                // url again.
                finished(url);
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener l : listeners) {
                            l.onSuccess(file, url);
                        }
                    }
                });
            } catch (IOException e) {
                // The partial file is dropped on any IOException from connecting, reading or
                // writing.
                part.delete();
                fail(ERROR_NETWORK, String.valueOf(e.getMessage()));
            } finally {
                // The connection is released on every exit path, including the early fail returns.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void fail(final int code, final String msg) {
            // The task leaves tasks before onError is posted, so a retry from the error callback
            // is accepted.
            finished(url);
            post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener l : listeners) {
                        l.onError(code, msg, url);
                    }
                }
            });
        }
    }
}
