/*
 * Password page actions: a plain sign-in, or one that also passes a slide-check token.
 */
package com.iqiyi.passportsdk.login;

/**
 * 密码登录页面的Presenter
 */
public interface PwdLoginContract$Presenter {
    void login(String account, String password, String areaCode);
    void loginWithSlideToken(String account, String password, String areaCode, String slideToken);
}
