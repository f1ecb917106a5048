package com.iqiyi.passportsdk.register;

/**
 * The answer to signing in (or up) with a phone and its SMS code.
 */
public interface LoginOrRegisterCallback {
    /** Signed in; {@code isNewUser} when the phone had no account and one was made. */
    void onLoginSuccess(String authcookie, boolean isNewUser);

    void onFailed(String code, String msg);

    void onNetworkError();
}
