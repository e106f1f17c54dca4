/*
 * Gives the download directory as an absolute path, taken from the library application's context.
 * The single instance is created lazily.
 */
package common.storage;

import android.content.Context;
import android.os.Environment;

import com.libs.dependence.manager.LibApplication;

import java.io.File;

/**
 * Storage locations of the app.
 */
public class StorageConfig {

    private static StorageConfig instance;

    public static synchronized StorageConfig getInstance() {
        if (instance == null) {
            instance = new StorageConfig();
        }
        return instance;
    }

    /** The directory for downloaded files (app updates), created when missing. */
    public String getDownloadDir() {
        Context context = LibApplication.getInstance().getContext();
        // The app-specific external Downloads directory, which is null when external storage is
        // unavailable; in that case internal storage under files/download is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            // The path is returned whatever mkdirs reports.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
