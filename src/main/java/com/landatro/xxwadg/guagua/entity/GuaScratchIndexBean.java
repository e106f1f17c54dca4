package com.landatro.xxwadg.guagua.entity;

import java.util.List;

/**
 * gua_gua_card/index: the user's voucher count and the cards.
 */
public class GuaScratchIndexBean {
    public String coupon;
    public List<GuaScratchCard> list;

    public String getCoupon() {
        return coupon;
    }

    public List<GuaScratchCard> getList() {
        return list;
    }
}
