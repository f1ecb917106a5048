package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

/**
 * The sign-in and charge entries of the biz screens, handed on to {@link UserInfoModule}.
 */
public class LoginHelper {

    public static void userLogin(Context context) {
        UserInfoModule.login(context);
    }

    public static void openRecharge(Context context) {
        UserInfoModule.charge(context);
    }
}
