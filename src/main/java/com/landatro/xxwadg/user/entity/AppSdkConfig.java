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

    public void setBugly_app_id(String bugly_app_id) {
        this.bugly_app_id = bugly_app_id;
    }

    public String getTt_app_id() {
        return tt_app_id;
    }

    public void setTt_app_id(String tt_app_id) {
        this.tt_app_id = tt_app_id;
    }

}
