package com.landatro.xxwadg.user.entity;

/**
 * SDK ids from the server config.
 */
public class AppSdkConfig {

    public String bugly_app_id;
    public String tt_app_id;

    public String getBugly_app_id() {
        return bugly_app_id;
    }

    public String getTt_app_id() {
        return tt_app_id;
    }
}
