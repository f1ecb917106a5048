package com.iqiyi.webcontainer.utils;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The sign-in state that web pages ask for, read from the passport module. Without the module
 * nobody is signed in.
 */
public class LoginUtils {

    private LoginUtils() {
    }

    private static IPassportApiV2 passport() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static boolean isLoggedIn() {
        IPassportApiV2 api = passport();
        return api != null && api.isLogin();
    }

    public static String getUserId() {
        IPassportApiV2 api = passport();
        return api == null || !api.isLogin() ? "" : api.getUserId();
    }

    public static String getUserName() {
        IPassportApiV2 api = passport();
        return api == null || !api.isLogin() ? "" : api.getUserName();
    }

    public static String getUserIcon() {
        IPassportApiV2 api = passport();
        return api == null || !api.isLogin() ? "" : api.getUserIcon();
    }

    public static boolean isVipValid() {
        IPassportApiV2 api = passport();
        return api != null && api.isLogin() && api.isVipValid();
    }

    /** The platform id the passport module signs in with ("" without the module). */
    public static String getPtid() {
        IPassportApiV2 api = passport();
        return api == null ? "" : api.getPtid();
    }
}
