/*
 * Page side of the password sign-in: show and hide loading, plus one method per outcome matching
 * PwdLoginCallback, with a failure reduced to a code and message.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;

/**
 * 密码登录页面的View
 */
public interface PwdLoginContract$View {
    void showLoading();

    void dismissLoading();

    void onLoginNetworkError();

    void onLoginSuccess();

    void onLoginFailed(String code, String message);

    void onLoginNewDevice();

    void onLoginProtect(String info);

    void onLoginNewDeviceH5();

    void onLoginMustVerifyPhone();

    void onDisableAlterWhenLogin(final String message);

    void onP00223(final CheckEnvResult checkEnvResult);
}
