package com.landatro.xxwadg.guagua.entity;

import java.util.List;

/**
 * gua_gua_card/index: the user's balance and the cards.
 */
public class GuaScratchIndexBean {
    public String money;
    public List<GuaScratchCard> list;

    public String getMoney() {
        return money;
    }

    public List<GuaScratchCard> getList() {
        return list;
    }
}
