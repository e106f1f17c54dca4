package core.kit.base.cache;

import android.content.Context;

import com.libs.dependence.manager.LibApplication;

import java.io.File;

/**
 * Where the app caches (images, downloaded media): the one directory that "clear cache" empties.
 */
public class CacheManager {

    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public String getCachePath() {
        Context context = LibApplication.getInstance().getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
