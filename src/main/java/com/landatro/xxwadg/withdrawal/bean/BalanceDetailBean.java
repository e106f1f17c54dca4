/*
 * One balance detail row held as public String fields, with getters for each and setters for four.
 * The amount and both dates stay as text, exactly as received.
 */
package com.landatro.xxwadg.withdrawal.bean;

/**
 * A row of the balance detail list.
 */
public class BalanceDetailBean {

    public String id;
    public String title;
    public String money;
    public String type;
    /**
     * BalanceDetailAdapter shows this date and falls back to current_date only when this field is
     * null.
     */
    public String add_time;
    public String current_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getCurrent_date() {
        return current_date;
    }
}
