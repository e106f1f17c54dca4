package core.app.main.device;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

/**
 * Gives the device id to stand for the OAID (no OAID provider can be had): the device's id when
 * there is one, else "". It always calls back, on the calling thread.
 */
public class OaidHelper {

    public interface OaidCallback {
        void onStart();

        void onSuccess(@NonNull String oaid);
    }

    public void request(Context context, OaidCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onStart();
        String id = null;
        try {
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        callback.onSuccess(id == null ? "" : id);
    }
}
