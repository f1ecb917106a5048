/*
 * Starts the login, registration, phone binding and account switching flows from a given Activity
 * by forwarding to the base and VIP info utility classes. It also offers an auth-based login that
 * needs no Activity.
 */
package com.iqiyi.basepay.user;

import android.app.Activity;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;

public class UserLoginTools {

    public static void loginByAuth() {
        PayVipInfoUtils.loginByAuth();
    }

    public static void toLogin(Activity activity) {
        PayBaseInfoUtils.loginUser(activity, false);
    }

    public static void toRegister(Activity activity) {
        PayVipInfoUtils.registerUser(activity);
    }

    public static void toBindPhone(Activity activity) {
        PayBaseInfoUtils.bindPhone(activity);
    }

    public static void toChangeUser(Activity activity) {
        PayVipInfoUtils.changeUser(activity);
    }

    /**
     * Makes the same call as toLogin, except that the second argument to loginUser is true instead
     * of false.
     */
    public static void loginHalf(Activity activity) {
        PayBaseInfoUtils.loginUser(activity, true);
    }

}
