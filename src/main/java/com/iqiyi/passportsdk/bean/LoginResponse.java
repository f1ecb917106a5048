package com.iqiyi.passportsdk.bean;

/**
 * Reply of a verify request: the first token, the second (backup) token and, for up-sms
 * verification, the service number and the text the user sends.
 */
public class LoginResponse {
    public String code;
    public String msg;
    public String token;
    public String secondToken;
    public String serviceNum;
    public String content;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getSecondToken() {
        return secondToken;
    }

    public String getSecondaryToken() {
        return secondToken;
    }

    public String getBackupToken() {
        return secondToken;
    }

    public String getPhoneToken() {
        return secondToken;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public String getContent() {
        return content;
    }
}
