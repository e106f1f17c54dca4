/*
 * Gathers the whole app configuration into one object. Its field names keep the config's
 * snake_case keys. Every ad slot uses AdConfig, the two app-switch sections share
 * AppChangeAdConfig, and the activity and event entries share AppActivityConfig. A section missing
 * from the source stays null, so callers check each getter's result before use. The public fields
 * can also be assigned directly, which matters because most of them have no setter.
 */
package com.landatro.xxwadg.user.entity;

import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.index.entity.ConfigPageBean;
import com.landatro.xxwadg.spread.entity.AppActivityConfig;
import com.landatro.xxwadg.spread.entity.AppTableAdScene;
import java.util.List;

/**
 * The app config (get_config, or assets/json/default_config.json).
 */
public class AppConfigBean {

    /**
     * The ad slot fields from here through locker_ad_config are separate AdConfig instances, so
     * each placement can be set up on its own.
     */
    public AdConfig main_ad_config;
    public AdConfig copyright_ad_config;
    public AdConfig vip_ad_config;
    public AdConfig main_full_video_ad_config;
    public AdConfig common_insert_ad_config;
    public AdConfig splash_ad_config;
    public AdConfig full_video_ad_config;
    public AdConfig guagua_banner_ad_config;
    public AdConfig mine_item_ad_config;
    public AdConfig web_ad_config;
    public AdConfig locker_ad_config;
    /**
     * These two sections hold the same full_screen_ad and table_screen_ad pair: the first for
     * changing app, the second for changing main screen.
     */
    public AppChangeAdConfig change_app_ad_config;
    public AppChangeAdConfig change_main_ad_config;
    /**
     * Its flags use "1" for on, as AppTableAdScene's callers compare them.
     */
    public AppTableAdScene insert_ad_scene;
    public ImageConfig img_config;
    public ItemBlurConfig default_image_config;
    /**
     * activity_config and event_config share one type but are read separately, through
     * getActivity_config and getEvent_config.
     */
    public AppActivityConfig activity_config;
    public AppActivityConfig event_config;
    public AppSdkConfig app_sdk_config;
    /**
     * May be null or empty when the source has no main_content key.
     */
    public List<ConfigPageBean> main_content;
    /**
     * show_main_position, silent_copy_txt and service_identity are kept as raw strings; nothing
     * here parses them.
     */
    public String show_main_position;
    public String silent_copy_txt;
    public String service_identity;

    public AdConfig getMain_ad_config() {
        return main_ad_config;
    }

    public void setMain_ad_config(AdConfig main_ad_config) {
        this.main_ad_config = main_ad_config;
    }

    public AdConfig getCopyright_ad_config() {
        return copyright_ad_config;
    }

    public void setCopyright_ad_config(AdConfig copyright_ad_config) {
        this.copyright_ad_config = copyright_ad_config;
    }

    public AdConfig getVip_ad_config() {
        return vip_ad_config;
    }

    public void setVip_ad_config(AdConfig vip_ad_config) {
        this.vip_ad_config = vip_ad_config;
    }

    public AdConfig getMain_full_video_ad_config() {
        return main_full_video_ad_config;
    }

    public AdConfig getCommon_insert_ad_config() {
        return common_insert_ad_config;
    }

    public AdConfig getSplash_ad_config() {
        return splash_ad_config;
    }

    public void setSplash_ad_config(AdConfig splash_ad_config) {
        this.splash_ad_config = splash_ad_config;
    }

    public AdConfig getFull_video_ad_config() {
        return full_video_ad_config;
    }

    public AdConfig getGuagua_banner_ad_config() {
        return guagua_banner_ad_config;
    }

    public AdConfig getMine_item_ad_config() {
        return mine_item_ad_config;
    }

    public AdConfig getWeb_ad_config() {
        return web_ad_config;
    }

    public AdConfig getLocker_ad_config() {
        return locker_ad_config;
    }

    public void setLocker_ad_config(AdConfig locker_ad_config) {
        this.locker_ad_config = locker_ad_config;
    }

    public AppChangeAdConfig getChange_app_ad_config() {
        return change_app_ad_config;
    }

    public void setChange_app_ad_config(AppChangeAdConfig change_app_ad_config) {
        this.change_app_ad_config = change_app_ad_config;
    }

    public AppChangeAdConfig getChange_main_ad_config() {
        return change_main_ad_config;
    }

    public void setChange_main_ad_config(AppChangeAdConfig change_main_ad_config) {
        this.change_main_ad_config = change_main_ad_config;
    }

    public AppTableAdScene getInsert_ad_scene() {
        return insert_ad_scene;
    }

    public ImageConfig getImg_config() {
        return img_config;
    }

    public ItemBlurConfig getDefault_image_config() {
        return default_image_config;
    }

    public AppActivityConfig getActivity_config() {
        return activity_config;
    }

    public AppActivityConfig getEvent_config() {
        return event_config;
    }

    public AppSdkConfig getApp_sdk_config() {
        return app_sdk_config;
    }

    public List<ConfigPageBean> getMain_content() {
        return main_content;
    }

    public String getShow_main_position() {
        return show_main_position;
    }

    public String getSilent_copy_txt() {
        return silent_copy_txt;
    }

    public String getService_identity() {
        return service_identity;
    }
}
