package app.net;

import com.google.gson.Gson;

import net.request.RequestConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.request.CommonParamsHelper;
import lib.utils.StreamUtils;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Posts a form to the server and parses the JSON answer with Gson.
 */
public class ApiClient {

    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 20000;

    public static volatile ApiClient instance;

    public final Gson gson = new Gson();

    public static ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * POSTs the common params, then userParams, then params (a later key wins) as a form, on the
     * io scheduler, and emits the body parsed into type (null for an empty body).
     * The three flags (encrypt the params, zip them, make a key for the answer) are false in this
     * app; the server speaks plain forms and JSON, so a request that asks for them fails.
     */
    public Observable request(final String url, final Type type, final Map<String, String> params,
                              final Map<String, String> userParams, boolean encrypt, boolean zip,
                              boolean makeKey) {
        if (encrypt || zip || makeKey) {
            return Observable.error(new UnsupportedOperationException("encrypted or zipped requests are not supported"));
        }
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Map<String, String> form = new LinkedHashMap<>();
                Map<String, String> common = RequestConfig.getCommonParams();
                if (common == null) {
                    common = CommonParamsHelper.getInstance().buildParams();
                }
                putAll(form, common);
                putAll(form, userParams);
                putAll(form, params);
                String body = post(url, form);
                return gson.fromJson(body, type);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static void putAll(Map<String, String> to, Map<String, String> from) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, String> e : from.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                to.put(e.getKey(), e.getValue());
            }
        }
    }

    public String encodeForm(Map<String, String> form) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Blocking form POST; answers the body, or throws on a network error or a non-2xx status.
     */
    public String post(String url, Map<String, String> form) throws IOException {
        byte[] data = encodeForm(form).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            return StreamUtils.getInstance().readString(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
