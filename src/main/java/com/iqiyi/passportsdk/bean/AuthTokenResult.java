package com.iqiyi.passportsdk.bean;

/**
 * Reply of an auth-token request.
 */
public class AuthTokenResult {
    public String code;
    public String msg;
    public String authToken;
}
