/*
 * Holds the version check response as plain public String fields. Most fields have a getter and
 * two have setters; no value is parsed or checked, so callers convert flag and number values
 * themselves.
 */
package com.landatro.xxwadg.user.entity;

/**
 * The version compare answer.
 */
public class VersionInfo {

    public String up;
    public String version;
    public String version_code;
    public String content;
    public String down_url;
    /**
     * Kept as a String, like wifi_auto_down, so whatever flag format the response uses reaches
     * callers unparsed.
     */
    public String compel_update;
    public String wifi_auto_down;

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getCompel_update() {
        return compel_update;
    }

    public String getWifi_auto_down() {
        return wifi_auto_down;
    }
}
