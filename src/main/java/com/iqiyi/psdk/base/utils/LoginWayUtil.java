/*
 * Reads and writes login-related preference strings. The intent-to-login and auth-app values live
 * in the "com.iqiyi.passportsdk.SharedPreferences" store, and the last login way lives in
 * "default_sharePreference". The getStored and apply methods go to PassportSpHelper's region code
 * and region name accessors instead, so those pairs are independent of the saveLast values.
 */
package com.iqiyi.psdk.base.utils;

import com.iqiyi.psdk.base.logout.SharedPrefs;
import org.velreren.basecore.utils.StringUtils;

public class LoginWayUtil {
    public static void saveIntentToLogin(String login) {
        SharedPrefs.putString("PSDK_INTENT_TO_LOGIN", login, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getIntentToLogin() {
        return SharedPrefs.getString("PSDK_INTENT_TO_LOGIN", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getLastLoginWay() {
        return SharedPrefs.getString("LAST_LOGIN_WAY", "", "default_sharePreference");
    }

    public static String getStoredLoginWay() {
        return PassportSpHelper.getLastRegionCode();
    }

    public static void saveLastLoginWay(String type) {
        SharedPrefs.putString("LAST_LOGIN_WAY", type, "default_sharePreference");
    }

    public static void saveLastLoginAuthApp(String appPackage) {
        // A null or empty package name is not written, leaving any earlier value in place.
        if (!StringUtils.isEmpty(appPackage)) {
            SharedPrefs.putString("LAST_LOGIN_AUTH_APP", appPackage, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public static String getStoredLoginAuthApp() {
        return PassportSpHelper.getLastRegionName();
    }

    public static void applyLastLoginWay(String loginWay) {
        PassportSpHelper.setLastRegionCode(loginWay);
    }

    public static void applyLoginAuthApp(String loginAuthApp) {
        PassportSpHelper.setLastRegionName(loginAuthApp);
    }

    public static boolean isSupportedLoginWay() {
        String lastLoginway = getLastLoginWay();
        if (StringUtils2.isEmpty(lastLoginway)) return false;
        // A value that does not parse takes the fallback -1, which matches none of the listed
        // ways. For example, "29" gives true and "abc" gives false.
        int lastLoginwayNum = StringUtils2.toInt((Object)lastLoginway, -1);
        return 1 == lastLoginwayNum
                || 4 == lastLoginwayNum
                || 2 == lastLoginwayNum
                || 29 == lastLoginwayNum
                || 30 == lastLoginwayNum
                || 5 == lastLoginwayNum
                || 22 == lastLoginwayNum
                || 28 == lastLoginwayNum
                || 32 == lastLoginwayNum
                || 3 == lastLoginwayNum;
    }
}
