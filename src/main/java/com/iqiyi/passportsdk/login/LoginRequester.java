/*
 * Two login entry points, one without and one with a second-verification value.
 */
package com.iqiyi.passportsdk.login;

public interface LoginRequester {
    void loginWithCredentials(String account, String password, String areaCode);

    void loginWithCredentialsAndCode(String account, String password, String areaCode, String secondVerify);
}
