package com.iqiyi.passportsdk.bean;

/**
 * Result of the account check before a sensitive step: the risk level, the account status, the
 * token for the next request and the second-verify type (auth_type) that picks the verify page.
 */
public class AccountInfo {
    public String code;
    public String msg;
    public int level;
    public int status;
    public String token;
    public int authType;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public int getAuthType() {
        return authType;
    }

    public int getVerifyType() {
        return authType;
    }

    public int getVerifyWay() {
        return authType;
    }

    public int getPageType() {
        return authType;
    }
}
