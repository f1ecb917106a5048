/*
 * Callbacks through which a login call reports its outcome: success, a second-verification step
 * carrying a token and phone, and one method for each error or check case.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.model.UserInfo;

public interface LoginResultListener {
    void onLoginResponse(UserInfo.LoginResponse response);

    void onMustVerifyPhone();

    void onNetworkError();

    void onNewDevice();

    void onNewDeviceH5();

    void onProtect(String message);

    void onLoginError(String message);

    void onCheckEnvResult(CheckEnvResult checkEnvResult);

    void onLoginSecondVerify(String loginToken, String phone);

    void onLoginSuccessResponse(UserInfo.LoginResponse response);
}
