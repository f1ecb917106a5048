package com.velreren.financesdk.forpay.util;

/**
 * 获取用户信息
 */
public class UserInfoTools {

    /**
     * 获取UID
     * @return 唯一id
     */
    public static String getUID() {
        // Every getter here only delegates to PayBaseInfoUtils, and null or empty results are
        // whatever that class returns.
        return PayBaseInfoUtils.getUID();
    }

    /**
     * cookie
     * @return 用户cookie
     */
    public static String getUserAuthCookie() {
        return PayBaseInfoUtils.getUserAuthCookie();
    }

    /**
     * 用户名
     * @return 用户名
     */
    public static String getUserName() {
        return PayBaseInfoUtils.getUserName();
    }

    /**
     * 电话号
     * @return 返回用户电话号码
     */
    public static String getUserPhone() {
        return PayBaseInfoUtils.getUserPhone();
    }
}
