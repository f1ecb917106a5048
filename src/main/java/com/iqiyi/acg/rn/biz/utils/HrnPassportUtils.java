/*
 * Offers thin static wrappers over UserInfoModule for login state, user profile fields, a text
 * form of user info and the auth cookie; each method returns the module's value unchanged.
 */
package com.iqiyi.acg.rn.biz.utils;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class HrnPassportUtils {
    public static boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public static String getUserIcon() {
        return UserInfoModule.getUserIcon();
    }

    public static String getUserId() {
        return UserInfoModule.getUserId();
    }

    public static String getUserName() {
        return UserInfoModule.getUserName();
    }

    public static String getUserInfo() {
        return UserInfoModule.getUserInfoText();
    }

    public static String getAuthcookie() {
        return UserInfoModule.getAuthCookie();
    }
}
