/*
 * Carries one media item's fields (id, url, cover, title, counters and nickname) and an AdConfig,
 * all reached through getters and setters with no logic between them. The counters num, up and
 * up_num are strings that start at "0", so a new instance reads as zero instead of null for them.
 * The other string fields stay null until they are set. getMIMEType stands apart from the fields
 * and only works from the file name it is given.
 */
package com.landatro.xxwadg.media.entity;

import android.webkit.MimeTypeMap;

import com.landatro.xxwadg.ad.entity.AdConfig;

import java.io.File;

public class MediaBuyInfo {

    public String id;
    public String url;
    public String cover_url;
    public String title;
    /**
     * Counters are strings, not numbers, so callers must parse them before doing arithmetic.
     */
    public String num = "0";
    public String up = "0";//是否点赞
    public String up_num = "0";//点赞次数
    public String nickname;//昵称
    public AdConfig copyright_ad_config;

    public String getId() {
        return id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getUp() {
        return up;
    }

    public String getUp_num() {
        return up_num;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public void setUp_num(String up_num) {
        this.up_num = up_num;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMIMEType(File file) {
        String type = "";
        String fName = file.getName();
    /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type;
    }

    public AdConfig getCopyright_ad_config() {
        return copyright_ad_config;
    }

    public void setCopyright_ad_config(AdConfig copyright_ad_config) {
        this.copyright_ad_config = copyright_ad_config;
    }
}
