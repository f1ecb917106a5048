/*
 * Callback for LoginUtils.login2, reporting success or, on failure, the HCLogin result code.
 */
package com.velreren.imsdk.login;

import com.iqiyi.hcim.core.im.HCLogin;

public interface LoginListener {
    void onLoginSuccess();

    void onLoginFailure(HCLogin.ResultCode code);
}
