package com.landatro.xxwadg.user.entity;

/**
 * Ads shown when the app or the main screen is changed to.
 */
public class AppChangeAdConfig {

    public String full_screen_ad;
    public String table_screen_ad;

    public String getFull_screen_ad() {
        return full_screen_ad;
    }

    public void setFull_screen_ad(String full_screen_ad) {
        this.full_screen_ad = full_screen_ad;
    }

    public String getTable_screen_ad() {
        return table_screen_ad;
    }

    public void setTable_screen_ad(String table_screen_ad) {
        this.table_screen_ad = table_screen_ad;
    }

}
