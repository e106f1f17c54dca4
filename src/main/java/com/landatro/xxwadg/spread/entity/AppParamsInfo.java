package com.landatro.xxwadg.spread.entity;

/**
 * The channel params packed in the APK (META-INF/channelconfig.json).
 */
public class AppParamsInfo {

    public String site_id;

    public String getSite_id() {
        return site_id;
    }
}
