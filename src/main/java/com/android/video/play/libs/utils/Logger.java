/*
 * Debug logging that skips null messages rather than passing them on.
 */
package com.android.video.play.libs.utils;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        if (msg != null) {
            Log.d(tag, msg);
        }
    }
}
