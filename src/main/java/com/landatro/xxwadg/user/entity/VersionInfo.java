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

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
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

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getCompel_update() {
        return compel_update;
    }

    public void setCompel_update(String compel_update) {
        this.compel_update = compel_update;
    }

    public String getWifi_auto_down() {
        return wifi_auto_down;
    }

    public void setWifi_auto_down(String wifi_auto_down) {
        this.wifi_auto_down = wifi_auto_down;
    }

}
