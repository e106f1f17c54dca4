/*
 * Shows a short toast with the library's application context and returns early for an empty
 * message or a missing context. On the main thread it shows the toast at once. From any other
 * thread it posts to the main looper and fetches the context again when the post runs.
 */
package app.common.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.libs.dependence.manager.LibApplication;

/**
 * Shows a short toast from any thread with the application context.
 */
public class ToastUtil {

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg) || LibApplication.getInstance().getContext() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LibApplication.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LibApplication.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
