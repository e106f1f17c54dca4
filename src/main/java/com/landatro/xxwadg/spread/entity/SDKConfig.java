package com.landatro.xxwadg.spread.entity;

/**
 * SDK ids from assets/json/app_sdk.json.
 */
public class SDKConfig {

    public String um_app_id;

    public String getUm_app_id() {
        return um_app_id;
    }

    public void setUm_app_id(String um_app_id) {
        this.um_app_id = um_app_id;
    }

}
