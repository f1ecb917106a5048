/*
 * Screen operations that a login presenter drives: a loading indicator to show and dismiss, plus
 * one display method for each login outcome, including success and second verification.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;

public interface LoginView {
    void showLoading();

    void dismissLoading();

    void showLoginError(String code, String message);

    void showLoginFailed(String error);

    void showMustVerifyPhone();

    void showCheckEnvResult(CheckEnvResult result);

    void showProtectNotice(String message);

    void showNetworkError();

    void showNewDevice();

    void showNewDeviceH5();

    void onLoginSuccess();

    void onLoginSecondVerify(String phone, String securityPhone);
}
