package com.iqiyi.psdk.base.utils;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;

/**
 * Which items of the signed-in user's profile are filled (icon, nickname, gender, birthday or age,
 * region, signature), for the profile-completion count.
 */
public class ProfileChecker {

    private static UserInfo.LoginResponse user() {
        UserInfo info = PassportSdkFacade.getCurrentUser();
        return info == null ? null : info.getLoginResponse();
    }

    public static boolean isIconFilled() {
        UserInfo.LoginResponse user = user();
        return user != null && !TextUtils.isEmpty(user.icon);
    }

    public static boolean isNicknameFilled() {
        UserInfo.LoginResponse user = user();
        return user != null && !TextUtils.isEmpty(user.uname);
    }

    /** "0" and "1" are the two genders; anything else is not set. */
    public static boolean isGenderFilled() {
        UserInfo.LoginResponse user = user();
        return user != null && ("0".equals(user.gender) || "1".equals(user.gender));
    }

    public static boolean isBirthdayFilled() {
        UserInfo.LoginResponse user = user();
        return user != null && !TextUtils.isEmpty(user.birthday) && !"0".equals(user.birthday);
    }

    /** The age is told by the birthday: the profile holds no separate age. */
    public static boolean isAgeFilled() {
        return isBirthdayFilled();
    }

    public static boolean isRegionFilled() {
        UserInfo.LoginResponse user = user();
        return user != null && (!TextUtils.isEmpty(user.province) || !TextUtils.isEmpty(user.city));
    }

    public static boolean isSignatureFilled() {
        UserInfo.LoginResponse user = user();
        return user != null && !TextUtils.isEmpty(user.self_intro);
    }
}
