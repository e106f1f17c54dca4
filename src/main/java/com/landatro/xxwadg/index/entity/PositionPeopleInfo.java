/*
 * Plain holder for one nearby person: id, nickname, avatar URL, signature, age and distance, all
 * as strings. Distance is shown as given, with no parsing, and has a getter but no setter.
 * PositionAdapter shows any null or empty text field as an empty string.
 */
package com.landatro.xxwadg.index.entity;

/**
 * A row of the nearby list.
 */
public class PositionPeopleInfo {

    public String userid;
    public String nickname;
    public String avatar;
    public String signature;
    public String age;
    public String distance;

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

    public String getDistance() {
        return distance;
    }
}
