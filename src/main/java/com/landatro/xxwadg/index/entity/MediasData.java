/*
 * Holds one page of list items from a media list response, plus the ad configs for the detail
 * screen and for list items; the configs have getters but no setters.
 */
package com.landatro.xxwadg.index.entity;

import com.landatro.xxwadg.ad.entity.AdConfig;
import java.util.List;

/**
 * Data of a media list answer (pic_list, video_list).
 */
public class MediasData {

    public List<MediaInfo> list;
    public AdConfig ad_detail_config;
    public AdConfig ad_item_config;

    public List<MediaInfo> getList() {
        return list;
    }

    public void setList(List<MediaInfo> list) {
        this.list = list;
    }

    public AdConfig getAd_detail_config() {
        return ad_detail_config;
    }

    public AdConfig getAd_item_config() {
        return ad_item_config;
    }
}
