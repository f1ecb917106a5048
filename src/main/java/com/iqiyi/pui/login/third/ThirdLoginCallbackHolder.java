/*
 * Process-wide single slot for the pending third-party login callback; each new login overwrites
 * it.
 */
package com.iqiyi.pui.login.third;

public class ThirdLoginCallbackHolder {
    private static ThirdLoginCallbackHolder instance = new ThirdLoginCallbackHolder();

    public static ThirdLoginCallbackHolder getInstance() {
        return instance;
    }

    public LoginResultListener callback;
}
