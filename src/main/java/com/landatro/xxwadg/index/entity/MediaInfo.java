/*
 * Carries one list entry, which may be an image, video, audio clip, banner, room, or an ad
 * inserted by the client. The counters and the like flag are strings that start at "0" on a new
 * item. getItemType turns the itemCategory string into a numeric view type. The ad fields and the
 * transient SDK ad objects let an adapter show a live ad in place of media.
 */
package com.landatro.xxwadg.index.entity;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * A media item of the lists (image, video, banner, or an ad put in by the client).
 */
public class MediaInfo {

    public String id;
    public String userid;
    public String url;
    public String cover_url;
    public String avatar;
    public String nickname;
    public String title;
    public String num = "0";
    public String up = "0";//"1" = liked
    public String up_num = "0";
    public List<BannersInfo> banners;
    // One of AppConstants.TYPE_*; never null
    public String itemCategory = "type_video";

    // Set on ad items that the client puts into a list
    public String item_ad_code;
    public String item_ad_source;
    public String item_ad_type;
    public String detail_ad_code;
    public String detail_ad_source;
    /**
     * Transient, so Java serialization and any serializer that honours the modifier skip these
     * live SDK ad objects.
     */
    public transient TTFeedAd feedAd;
    public transient TTNativeExpressAd expressAd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getUp_num() {
        return up_num;
    }

    public void setUp_num(String up_num) {
        this.up_num = up_num;
    }

    public List<BannersInfo> getBanners() {
        return banners;
    }

    /**
     * Falls back to "type_video" when the field is null or empty, so getItemType never switches on
     * null; switching on a null String throws NullPointerException.
     */
    public String getItemCategory() {
        return TextUtils.isEmpty(itemCategory) ? "type_video" : itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    /**
     * The item type from the category: 1 image, 2 audio, 3 video, 4 video2, 5 banner, 6 banners,
     * 7 room, 8 draw video ad, 9 draw native ad, 10 nearby.
     */
    public int getItemType() {
        // The default "type_video" and any unknown category map to 3. For example, "type_video2"
        // gives 4, and an unexpected value such as "type_gif" also gives 3.
        switch (getItemCategory()) {
            case "type_image":
                return 1;
            case "type_audio":
                return 2;
            case "type_video2":
                return 4;
            case "type_banner":
                return 5;
            case "type_banners":
                return 6;
            case "type_room":
                return 7;
            case "type_draw_video":
                return 8;
            case "type_draw_native":
                return 9;
            case "type_nearby":
                return 10;
            default:
                return 3;
        }
    }

    public void setItem_ad_code(String item_ad_code) {
        this.item_ad_code = item_ad_code;
    }

    public void setItem_ad_source(String item_ad_source) {
        this.item_ad_source = item_ad_source;
    }

    public void setItem_ad_type(String item_ad_type) {
        this.item_ad_type = item_ad_type;
    }

    public void setDetail_ad_code(String detail_ad_code) {
        this.detail_ad_code = detail_ad_code;
    }

    public void setDetail_ad_source(String detail_ad_source) {
        this.detail_ad_source = detail_ad_source;
    }

    /**
     * IndexMediaAdapter draws an item as an ad when either ad object is set; when both are set,
     * the express ad wins.
     */
    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    public void setExpressAd(TTNativeExpressAd expressAd) {
        this.expressAd = expressAd;
    }
}
