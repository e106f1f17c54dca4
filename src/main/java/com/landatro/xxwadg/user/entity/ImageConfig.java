package com.landatro.xxwadg.user.entity;

/**
 * Pictures of the VIP and video dialogs.
 */
public class ImageConfig {

    public String vip_img;
    public String video_img;

    public String getVip_img() {
        return vip_img;
    }

    public String getVideo_img() {
        return video_img;
    }
}
