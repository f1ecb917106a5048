/*
 * Static pass-throughs to UserInfoModule for login state, user id, auth cookie, user info text,
 * name and icon. IMHostInteractionImplV8_5_5Hrn calls these for its user queries.
 */
package com.velreren.im.utils;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class IMPassportUtils {
    public static boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public static String getUserId() {
        return UserInfoModule.getUserId();
    }

    public static String getAuthcookie() {
        return UserInfoModule.getAuthCookie();
    }


    public static String getUserInfo() {
        return UserInfoModule.getUserInfoText();
    }

    public static String getUserName() {
        return UserInfoModule.getUserName();
    }

    public static String getUserIcon() {
        return UserInfoModule.getUserIcon();
    }
}
