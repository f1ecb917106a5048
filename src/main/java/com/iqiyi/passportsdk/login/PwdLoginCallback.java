/*
 * Outcomes of a password sign-in, one method per result: success, failure with the server
 * response, network error, and the extra checks the sign-in may need next.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.model.UserInfo;

/**
 * 密码登录结果事件回调
 */
public interface PwdLoginCallback {

    void onNetworkError();

    void onSuccess(UserInfo.LoginResponse response);

    void onFailed(UserInfo.LoginResponse response);

    void onNewDevice();

    void onProtect(String info);

    void onNewDeviceH5();

    void onMustVerifyPhone();

    void onDisAllowALter(final String message);

    void onP00223(final CheckEnvResult result);
}
