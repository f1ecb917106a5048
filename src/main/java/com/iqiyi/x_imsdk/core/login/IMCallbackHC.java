/*
 * Callback interfaces through which the login and logout paths report success, or failure with an
 * HCLogin result code.
 */
package com.iqiyi.x_imsdk.core.login;

import com.iqiyi.hcim.core.im.HCLogin;

public interface IMCallbackHC {

    interface LoginCallback {
        void onLoginSuccess();
        void onLoginError(HCLogin.ResultCode resultCode);
    }

    interface LogoutCallback {
        void onLogoutSuccess();
        void onLogoutError(HCLogin.ResultCode resultCode);
    }
}
