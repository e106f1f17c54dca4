/*
 * Holds one anchor's profile as strings for AnchormanDetailsActivity.showUserInfo.
 */
package com.landatro.xxwadg.user.entity;

/**
 * An anchor (anchor_one).
 */
public class AnchormanInfo {

    public String userid;
    public String nickname;
    public String avatar;
    public String signature;
    /**
     * Kept as a string; showUserInfo appends 岁 to it as given, without parsing.
     */
    public String age;
    /**
     * showUserInfo puts this after the age, with " · " between them only when an age was written.
     */
    public String city;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
