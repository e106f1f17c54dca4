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

    public void setBaseUrl(String baseUrl) {
        this.apiBaseUrl = baseUrl + "/api/";
        this.baseUrl = baseUrl;
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUmAppId() {
        return ConfigLoader.getInstance().getSdkConfig().getUm_app_id();
    }

    public String getUpdateUrl()
    {
        return "http://update.example/zbupload.json";
    }
}
