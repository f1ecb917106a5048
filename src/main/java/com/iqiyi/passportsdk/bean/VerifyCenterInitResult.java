package com.iqiyi.passportsdk.bean;

/**
 * Reply of the verify-center init: tokens for the next step and, for up-sms, the service number
 * and the text to send.
 */
public class VerifyCenterInitResult {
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

    public String getServiceNum() {
        return serviceNum;
    }

    public String getContent() {
        return content;
    }
}
