/*
 * Holds the server base URL and derives the API root and the update-manifest URL from it; the
 * constructor's defaults apply until setBaseUrl replaces both.
 */
package app.core;

public class ServerConfig {


    public String apiBaseUrl ="";

    public String baseUrl = "";

    public static volatile ServerConfig instance;

    public ServerConfig() {
        apiBaseUrl = "http://server.example/api/";
        baseUrl = "http://server.example";
    }


    /**
     * 获取实例
     */
    public static ServerConfig getInstance() {
        synchronized (ServerConfig.class) {
            synchronized (ServerConfig.class) {
                if (null == instance) {
                    instance = new ServerConfig();
                }
            }
            return instance;
        }
    }

    /**
     * Sets the server address, without a trailing slash (the Application passes the string
     * resource server_base_url).
     */
    public void setBaseUrl(String baseUrl) {
        // Example: base "B" gives apiBaseUrl "B/api/" and getUpdateUrl "B/zbupload.json".
        this.apiBaseUrl = baseUrl + "/api/";
        this.baseUrl = baseUrl;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Needs getSdkConfig to return non-null, which depends on json/app_sdk.json being readable
     * from assets.
     */
    public String getUmAppId() {
        return ConfigLoader.getInstance().getSdkConfig().getUm_app_id();
    }

    public String getUpdateUrl()
    {
        return baseUrl + "/zbupload.json";
    }
}
