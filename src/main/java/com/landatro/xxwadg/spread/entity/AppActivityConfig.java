/*
 * Holds one promotional entry as strings: a small and a big picture, each with its own size, plus
 * a jump target.
 */
package com.landatro.xxwadg.spread.entity;

/**
 * An activity entry: small and big picture, and where it leads.
 */
public class AppActivityConfig {

    public String jump_url;
    public String small_img;
    /**
     * width and height go with small_img, and big_width and big_height go with big_img. All are
     * strings, so callers parse them.
     */
    public String width;
    public String height;
    public String big_img;
    public String big_width;
    public String big_height;

    /**
     * Only jump_url and width have setters; the other public fields are assigned directly.
     */
    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getSmall_img() {
        return small_img;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public String getBig_img() {
        return big_img;
    }

    public String getBig_width() {
        return big_width;
    }

    public String getBig_height() {
        return big_height;
    }
}
