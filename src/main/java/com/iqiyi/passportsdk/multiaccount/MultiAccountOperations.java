/*
 * Contract for multi-account actions: loading, switching by account name, logging out, verifying
 * through a fresh login, and logging in with phone, token, info and area code.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginCallback;

public interface MultiAccountOperations {
    void loadAccounts();
    void switchAccount(String name);
    void logout();
    void verifyAccount(String areaCode, LoginCallback callback);
    void loginWithCredentials(String phone, String token, String info, String areaCode, ICallback callback);
}
