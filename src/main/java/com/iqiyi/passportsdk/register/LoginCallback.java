/*
 * Receives a login outcome; LoginQrHelper.loginWithToken adapts it to INetReqCallback.
 */
package com.iqiyi.passportsdk.register;

public interface LoginCallback {
    void onFailed(String code, String message);

    void onNetworkError();

    void onSuccess();
}
