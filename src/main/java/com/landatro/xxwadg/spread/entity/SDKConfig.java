package com.landatro.xxwadg.spread.entity;

/**
 * SDK ids from assets/json/app_sdk.json.
 */
public class SDKConfig {

    public String um_app_id;

    public String getUm_app_id() {
        return um_app_id;
    }
}
