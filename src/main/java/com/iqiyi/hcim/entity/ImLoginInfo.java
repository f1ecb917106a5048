package com.iqiyi.hcim.entity;

/** Who logs in to the IM connection, with which token, and whether the user asked or the SDK reconnects. */
public class ImLoginInfo {
    public enum LoginType {
        manual, auto
    }

    private final String userId;
    private final String token;
    private final LoginType loginType;

    public ImLoginInfo(String userId, String token, LoginType loginType) {
        this.userId = userId;
        this.token = token;
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "ImLoginInfo{userId=" + userId + ", loginType=" + loginType + '}';
    }
}
