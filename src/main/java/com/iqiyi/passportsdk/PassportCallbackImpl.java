/*
 * Implements PassportCallback with empty login, logout and user-info-change handlers, so each
 * notification is ignored.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.external.PassportCallback;

public class PassportCallbackImpl implements PassportCallback {

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLoginUserInfoChanged() {
    }
}
