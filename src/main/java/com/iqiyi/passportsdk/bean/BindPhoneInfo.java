package com.iqiyi.passportsdk.bean;

/**
 * The account that already holds a phone number, offered when the phone is to be taken over.
 */
public class BindPhoneInfo {
    public String snatchToken;
    public String uid;
    public String icon;
    public String nickname;
    public boolean vip;

    public String getSnatchToken() {
        return snatchToken;
    }

    public String getUid() {
        return uid;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isVip() {
        return vip;
    }
}
