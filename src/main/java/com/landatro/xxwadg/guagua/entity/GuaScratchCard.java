package com.landatro.xxwadg.guagua.entity;

/**
 * One scratch card (gua_gua_card/index rows and detail) or a receive result. status "1": already
 * received. money: the card's prize; total_money: the balance after a receive.
 */
public class GuaScratchCard {
    public String id;
    public String title;
    public String img;
    public String status;
    public String money;
    public String total_money;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }

    public String getTotal_money() {
        return total_money;
    }
}
