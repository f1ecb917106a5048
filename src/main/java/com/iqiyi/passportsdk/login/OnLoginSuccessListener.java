package com.iqiyi.passportsdk.login;

/**
 * Told when the sign-in that a screen started ends.
 */
public interface OnLoginSuccessListener<T> {
    void onLoginSuccess();

    default void onLoginFailed() {
    }
}
