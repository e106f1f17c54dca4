package app.net.callback;

import com.landatro.xxwadg.ad.entity.AdConfig;

/**
 * The answer of a UserSession request, always delivered on the main thread.
 */
public abstract class RequestCallback {

    /**
     * @param data the parsed data of the answer (its type depends on the request)
     */
    public abstract void onSuccess(Object data);

    /**
     * @param code the answer's code, or ApiUrls.ERROR_NETWORK / ERROR_UNKNOWN
     */
    public void onFailure(int code, String msg) {
    }

    /**
     * A failure that comes with the ad to unlock with (code 4000); by default a plain failure.
     */
    public void onAdError(int code, String msg, AdConfig config) {
        onFailure(code, msg);
    }
}
