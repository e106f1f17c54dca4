package com.landatro.xxwadg.guagua.entity;

/**
 * One scratch card (gua_gua_card/index rows, detail and receive). status "1": already received.
 * prize: what the card gave; coupon: the user's voucher count after a receive.
 */
public class GuaScratchCard {
    public String id;
    public String title;
    public String img;
    public String desc;
    public String prize;
    public String status;
    public String coupon;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrize() {
        return prize;
    }

    public String getStatus() {
        return status;
    }

    public String getCoupon() {
        return coupon;
    }
}
