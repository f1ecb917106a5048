/*
 * Callback with one method each for login success, failure, cancel and logout.
 */
package com.iqiyi.passportsdk.hostapi;

public interface LoginCallback {

    void onLoginSuccess();

    void onLoginFailure();

    void onCancel();

    void onLogout();
}
