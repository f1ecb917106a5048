/*
 * Saves and reads small pieces of login-screen state through PBSP in the "default_sharePreference"
 * store: the last login way, whether the password input shows its content, and the last chosen
 * region code and name. The last login way is kept as a string. The three is...Last checks parse
 * it as an integer and test it against fixed code sets, each a subset of the one before.
 * getLastThirdLogin returns the parsed code only when the widest check passes.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.db.PBSP;

public class UserBehavior {

    public static String getLastLoginWay() {
        // Returns "" when nothing has been saved yet, and every check below treats that as not a
        // third-party login.
        return PBSP.getValue("LAST_LOGIN_WAY", "", "default_sharePreference");
    }

    public static void setLastLoginWay(String lastLoginWay) {
        PBSP.saveKeyValue("LAST_LOGIN_WAY", lastLoginWay, "default_sharePreference");
    }

    /**
     * 获取上次登录是否为三方登录
     *
     * @return true  为上次登录为三方登陆，false 上次登录非三方登陆
     */
    public static boolean isThirdLoginLast() {
        boolean isThirdLogin = false;
        String isLast = UserBehavior.getLastLoginWay();
        if (PsdkUtils.isNotEmptyString(isLast)) {
            try {
                // A non-numeric stored value makes parseInt throw, and the result stays false.
                int k = Integer.parseInt(isLast);

                // Only these ten codes count; for example "4" returns true while "6" returns
                // false.
                if (1 == k || 4 == k || 2 == k
                        || 29 == k || 30 == k || 5 == k
                        || 22 == k || 28 == k || 32 == k
                        || 3 == k) {
                    isThirdLogin = true;
                }
            } catch (Exception e) {
                isThirdLogin = false;
            }
        }

        return isThirdLogin;
    }

    /**
     * 获取上次登录是否为重点推广三方登录
     *
     * @return true  为上次登录为三方登陆，false 上次登录非三方登陆
     */
    public static boolean isReThirdLoginLast() {
        boolean isThirdLogin = false;
        String isLast = UserBehavior.getLastLoginWay();
        if (PsdkUtils.isNotEmptyString(isLast)) {
            try {
                int k = Integer.parseInt(isLast);
                // Narrower set of four codes: "29" passes here, while "30" passes only
                // isThirdLoginLast.
                if (1 == k || 4 == k || 2 == k
                        || 29 == k) {
                    isThirdLogin = true;
                }
            } catch (Exception e) {
                isThirdLogin = false;
            }
        }
        return isThirdLogin;
    }

    /**
     * 获取上次登录是否为Lite页重点推广三方登录
     *
     * @return true  为上次登录为三方登陆，false 上次登录非三方登陆
     */
    public static boolean isLiteReThirdLoginLast() {
        boolean isThirdLogin = false;
        String isLast = UserBehavior.getLastLoginWay();
        if (PsdkUtils.isNotEmptyString(isLast)) {
            try {
                int k = Integer.parseInt(isLast);
                // Only codes 4 and 29 qualify, so "1" is true for the two wider checks but false
                // here.
                if (4 == k || 29 == k) {
                    isThirdLogin = true;
                }
            } catch (Exception e) {
                isThirdLogin = false;
            }
        }
        return isThirdLogin;
    }

    /**
     * Returns -1 unless isThirdLoginLast accepts the stored value, otherwise the numeric code; for
     * example "22" gives 22 and "6" gives -1. The stored string is read and parsed a second time
     * after that check.
     */
    public static int getLastThirdLogin() {
        int last = -1;

        if (isThirdLoginLast()) {
            String isLast = UserBehavior.getLastLoginWay();
            if (PsdkUtils.isNotEmptyString(isLast)) {
                try {
                    last = Integer.parseInt(isLast);
                } catch (Exception e) {
                    last = -1;
                }
            }
        }

        return last;
    }

    /**
     * 设置用户设置密码输入框高位是否显示的值
     *
     * @param isShow
     */
    public static void setPasswordShow(boolean isShow) {
        PBSP.saveKeyValue("WORD_INPUT_SHOW", isShow, "default_sharePreference");
    }

    /**
     * 读取是否显示高位内容，默认都显示
     *
     * @return
     */
    public static boolean isPasswordShow() {
        // Defaults to true, so the content is shown until setPasswordShow(false) has been saved.
        return PBSP.getValue("WORD_INPUT_SHOW", true, "default_sharePreference");
    }

    /**
     * 读取用户上次选择的区域码
     *
     * @return
     */
    public static String getLastRegionCode() {
        return PBSP.getValue("LAST_REGION_CODE", "", "default_sharePreference");
    }

    public static void setLastRegionCode(String regionCode) {
        PBSP.saveKeyValue("LAST_REGION_CODE", regionCode, "default_sharePreference");
    }

    /**
     * 读取用户上次选择的区域名称
     *
     * @return
     */
    public static String getLastRegionName() {
        return PBSP.getValue("LAST_REGION_NAME", "", "default_sharePreference");
    }

    public static void setLastRegionName(String regionName) {
        PBSP.saveKeyValue("LAST_REGION_NAME", regionName, "default_sharePreference");
    }
}
