/*
 * Holds two string flags, up and click_ad, with plain getters and setters, plus a helper that
 * turns a file's extension into a MIME type.
 */
package com.landatro.xxwadg.media.entity;

import android.webkit.MimeTypeMap;

import java.io.File;

public class ApiCallResult {

    public String up;//是否已点赞
    public String click_ad;//当前广告是否已点击

    public String getClick_ad() {
        return click_ad;
    }

    public String getUp() {
        return up;
    }

    public void setClick_ad(String click_ad) {
        this.click_ad = click_ad;
    }

    public void setUp(String up) {
        this.up = up;
    }

    /**
     * The extension is the text after the last dot, lowercased. With no dot, lastIndexOf gives -1,
     * so the whole name is used: "README" is looked up as "readme".
     */
    public String getMIMEType(File file) {
        String type = "";
        String fName = file.getName();
    /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type;
    }
}
