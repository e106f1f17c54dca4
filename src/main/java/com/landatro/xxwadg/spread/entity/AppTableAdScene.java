/*
 * Holds two insert-ad switches as strings that callers compare with "1"; each stays null unless
 * set.
 */
package com.landatro.xxwadg.spread.entity;

/**
 * Where an insert ad shows ("1" = on).
 */
public class AppTableAdScene {

    public String main_tab_insert;
    public String mine_enter;

    public String getMain_tab_insert() {
        return main_tab_insert;
    }

    public String getMine_enter() {
        return mine_enter;
    }
}
