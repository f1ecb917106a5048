package com.iqiyi.passportsdk.external;

/**
 * The host app hears the sign-in state through this: a user signed in, signed out, or the
 * signed-in user's info changed.
 */
public interface PassportCallback {
    void onLogin();

    void onLogout();

    void onLoginUserInfoChanged();
}
