package com.iqiyi.pui.verification;

/**
 * The answer of a verify step (SMS, one-tap phone check, secure phone): its value (token, key,
 * masked phone ...) or the server's code and message.
 */
public interface VerifyCallback {
    void onSuccess(String result);

    void onFailed(String code, String message);
}
