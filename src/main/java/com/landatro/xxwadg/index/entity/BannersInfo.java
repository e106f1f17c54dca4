/*
 * Plain holder for one banner's image and jump target; only the jump target has a setter, though
 * both fields are public.
 */
package com.landatro.xxwadg.index.entity;

/**
 * A banner inside a media item.
 */
public class BannersInfo {

    public String playimg;
    public String jump_url;

    public String getPlayimg() {
        return playimg;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
