/*
 * Holds the signed-in user's profile and account values as strings, as get_user_info returns them.
 */
package com.landatro.xxwadg.user.entity;

/**
 * The user info (get_user_info).
 */
public class AppUserInfo {

    public String userid;
    /**
     * token has a getter but no setter, so it changes only through the public field.
     */
    public String token;
    public String nickname;
    public String avatar;
    public String signature;
    /**
     * money is kept as the string it arrives as; nothing here parses or formats it.
     */
    public String money;
    /**
     * is_vip is a raw string, and callers decide which value means VIP.
     */
    public String is_vip;
    /**
     * watch_count and need_count are strings with no parsing here, and both are read-only through
     * getters.
     */
    public String watch_count;
    public String need_count;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getWatch_count() {
        return watch_count;
    }

    public String getNeed_count() {
        return need_count;
    }
}
