/*
 * Callback for LoginUtils.logoutXmpp, reporting success or, on failure, the HCLogin result code.
 */
package com.velreren.imsdk.login;

import com.iqiyi.hcim.core.im.HCLogin;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(HCLogin.ResultCode code);
}
