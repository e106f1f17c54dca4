/*
 * Resolves a URL to a local file path through three tiers, checked in order. The first is an
 * in-memory map, the second a path saved in preferences under the URL's file name, and the last a
 * Glide download on a new thread. fetch stops at the first tier that answers. A download result is
 * put into the map and saved, so later calls are answered by an earlier tier. Hits on the first
 * two tiers call back synchronously on the caller's thread, while download outcomes are posted to
 * the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import common.utils.PreferencesHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.libs.dependence.manager.LibApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Glide缓存下载管理类
 */
public class CacheDownloadManager {
    /**
     * Maps a URL to the absolute path of its cached file; this map lives only with the instance,
     * while the preferences entry written by writeToLocalFile survives a restart.
     */
    public Map<String/*URL地址*/, String/*文件存储路径*/> pathCache;

    public static final String TAG="CacheDownloadManager";

    public static volatile CacheDownloadManager instance;

    public CacheDownloadManager(){
        // Downloads write from their own threads while fetch reads on the main thread.
        pathCache=Collections.synchronizedMap(new HashMap<String, String>());
    }


    /**
     * 获取实例
     */
    public static CacheDownloadManager getInstance(){
        synchronized (CacheDownloadManager.class){
            synchronized (CacheDownloadManager.class) {
                if (null == instance) {
                    instance = new CacheDownloadManager();
                }
            }
            return instance;
        }
    }



    /**
     * Gives null both for an empty map and for a URL with no entry, so callers test the result
     * with TextUtils.isEmpty.
     */
    private String getCachedPath(String url)
    {
        String path=null;
        if (null!=pathCache && pathCache.size()>0)
        {
            path=pathCache.get(url);
        }
        return path;
    }

    /**
     * 主要API,请求获取本地缓存文件
     */
    public void fetch(String url,DownloadCallback callback)
    {
        // An empty or null URL fails at once on the caller's thread, before any lookup or thread
        // start.
        if (TextUtils.isEmpty(url))
        {
            if (null != callback)
            {
                callback.onFailure();
            }
            return;
        }
        /**
         * 先从临时缓存去查找
         */
        String localFile=getCachedPath(url);
        if (!TextUtils.isEmpty(localFile))
        {
            if (null != callback)
            {
                callback.onSuccess(localFile);
            }
            return;
        }

        /**
         * 再从本地持久文件去找
         */
        localFile=findLocalPath(url);
        // A saved path reaches here only after findLocalPath confirmed the file exists; copying it
        // into the map lets the next fetch for this URL skip the preferences read.
        if (!TextUtils.isEmpty(localFile))
        {
            // pathCache is a public field, so it is rebuilt here if it has been set to null.
            if (null == pathCache)
            {
                pathCache=new HashMap<>();
            }
            pathCache.put(url,localFile);


            if (null != callback) {
                callback.onSuccess(localFile);
            }
            return;
        }

        /**
         * 所有缓存都没有，那么就下载URL内容吧
         */
        download(url,callback);
    }

    /**
     * 将内存中的缓存写到文件持久到磁盘
     */
    public void saveEntry(String url)
    {
        // Only a URL already in the map is saved; for an unknown URL get returns null and
        // writeToLocalFile skips the empty path.
        if (null != pathCache && pathCache.size() >0)
        {
            writeToLocalFile(pathCache.get(url),url);
        }
    }



    /**
     * Takes the text after the last dot, lowercased, as the extension, so "photo.JPG" gives "jpg";
     * with no dot lastIndexOf returns -1 and the whole name is used, and an unknown extension
     * yields null from MimeTypeMap.
     */
    public String getMimeType(File file) {
        String name = file.getName();
        //获取文件后缀名
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        //在MimeTypeMap中获取文件类型
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    public boolean isGif(String url)
    {
        // Matches anywhere in the string, so "a.gif?w=10" counts; only the all-lower and all-upper
        // spellings are checked, so ".Gif" does not.
        return url.contains(".gif")||url.contains(".GIF");
    }

    /**
     * 下载的回调接口
     */
    public interface DownloadCallback{
        /**
         * Receives the absolute path of the local file.
         */
        void onSuccess(String localPath);
        /**
         * Called for an empty URL, a null Glide future or an error from the blocking get.
         */
        void onFailure();

    }


    /**
     * Skips both cache tiers and starts a new DownloadTask thread on each call; fetch is the entry
     * point that consults the caches first.
     */
    public void download(String url,DownloadCallback callback)
    {
        if (!TextUtils.isEmpty(url))
        {
            DownloadTask task=new DownloadTask(callback,url);
            task.start();
        }else {
            if (null != callback) {

                callback.onFailure();
            }
        }
    }


    /**
     * 下载线程实体类
     */
    public class DownloadTask {
        /**
         * Mutable so setCallback can redirect or silence delivery: the posted runnables read this
         * field when they run on the main thread, not when they are posted.
         */
        public DownloadCallback callback;

        public final String url;

        public DownloadTask(DownloadCallback callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        public DownloadCallback getCallback() {
            return callback;
        }

        public void setCallback(DownloadCallback callback) {
            this.callback = callback;
        }




        /**
         * The Glide future is resolved with a blocking get, which is why the task runs on its own
         * thread instead of the caller's.
         */
        public void start() {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // SIZE_ORIGINAL for both sides asks for the source unscaled; downloadOnly
                        // returns a future for the file Glide keeps in its disk cache.
                        Future<File> future = Glide.with(LibApplication.getInstance().getContext()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                        if (future != null) {
                            try {

                                File file = future.get();
                                final String localPath = file.getAbsolutePath();

                                if (null == pathCache)
                                {
                                    pathCache=new HashMap<>();
                                }
                                // The map is filled before the callback is posted, so a fetch for
                                // the same URL arriving in between already finds the path.
                                pathCache.put(url,localPath);

                                // Saving the path lets findLocalPath recover it after the map is
                                // gone, as long as the file stays on disk.
                                writeToLocalFile(localPath,url);

                                if (null != callback) {
                                    // 更新主线程UI
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    // Posting to the main looper makes download outcomes arrive on
                                    // the UI thread, unlike cache hits, which return on the
                                    // caller's thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again because setCallback may clear the
                                            // field between posting and running.
                                            if (null != callback) {
                                                callback.onSuccess(localPath);
                                            }
                                        }
                                    });
                                }
                            } catch (ExecutionException | RuntimeException e) {
                                // A RuntimeException here, such as a null file, fails the download too.
                                e.printStackTrace();
                                if (null != callback) {
                                    // 更新主线程UI
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != callback) {
                                                callback.onFailure();
                                            }
                                        }
                                    });
                                }
                            } catch (InterruptedException e) {
                                // An interrupted wait is reported to the callback as an ordinary
                                // failure.
                                e.printStackTrace();
                                if (null != callback) {
                                    // 更新主线程UI
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != callback) {
                                                callback.onFailure();
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // A null future from Glide is also reported as a failed download.
                            if (null != callback) {
                                // 更新主线程UI
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != callback) {
                                            callback.onFailure();
                                        }
                                    }
                                });
                            }
                        }
                    }catch (RuntimeException e){
                        e.printStackTrace();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
        }


    }

    /**
     * Yields an absolute path only when preferences hold an entry for the URL's file name and it
     * still names an existing regular file; a stale entry whose file was deleted gives null, so
     * fetch falls through to a new download.
     */
    public String findLocalPath(String url)
    {
        String localPath="";

        String fileName= PageUtils.getInstance().getFileName(url);

        localPath= PreferencesHelper.getInstance().getString(fileName);

        if (!TextUtils.isEmpty(localPath))
        {
            File file=new File(localPath);
            if (file.exists() && file.isFile())
            {
                localPath=file.getAbsolutePath();
            }else{
                localPath=null;
            }
        }else {
            localPath=null;
        }
        return localPath;
    }


    /**
     * Synchronized on the manager so parallel download threads write preferences one at a time;
     * the key is the same PageUtils file name that findLocalPath reads back.
     */
    private synchronized void writeToLocalFile(String path,String url)
    {
        if (!TextUtils.isEmpty(path)) {

            String fileName= PageUtils.getInstance().getFileName(url);

            boolean putResult=PreferencesHelper.getInstance().putString(fileName, path);
            LogUtils.log(TAG, "writeToLocalFile-->putResult:" + putResult);
        }
    }

}
