package net.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The common params that ApiClient sends with every request.
 */
public class RequestConfig {

    private static volatile Map<String, String> commonParams;

    public static void setCommonParams(Map<String, String> params) {
        commonParams = params == null ? null : new HashMap<>(params);
    }

    /**
     * @return the params last set, or null when none were set
     */
    public static Map<String, String> getCommonParams() {
        return commonParams;
    }
}
