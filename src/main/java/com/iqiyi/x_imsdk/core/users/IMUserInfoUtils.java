/*
 * Stores the logged-in user's id, nickname and auth cookie in the common preferences file and
 * reads them back. Every call uses the context held by ContextHolder. setUserInfo writes all three
 * values at once. The login check depends only on the cookie.
 */
package com.iqiyi.x_imsdk.core.users;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.sp.IMSPCommon;
import com.iqiyi.x_imsdk.core.utils.IMLog;
import com.iqiyi.x_imsdk.core.utils.NumberUtils;

public class IMUserInfoUtils {


    public static void setUserInfo(String uid, String userName, String userCookie) {
        IMLog.d("IMUserInfoUtils", "uid", uid);
        IMLog.d("IMUserInfoUtils", "userName", userName);
        IMLog.d("IMUserInfoUtils", "authCookie set");

        // A uid that is empty or not a whole number is stored as 0, the same value getUserId
        // returns when nothing was saved.
        setUserId(NumberUtils.parseLong(uid));
        setUserName(userName);
        // A null cookie is saved as an empty string, which hasUserLogin then reports as logged
        // out.
        setUserAuthCookie(userCookie);
    }

    public static void setUserId(long uid) {
        IMSPCommon.getInstance().putLong(getIMContext(), "com_uid", uid);
    }

    public static long getUserId() {
        return IMSPCommon.getInstance().getLong(getIMContext(), "com_uid", 0L);
    }

    public static String getQiyiId() {
        return "";
    }

    public static void setUserName(String uname) {
        IMSPCommon.getInstance().putString(getIMContext(), "com_nickname", uname);
    }

    public static String getUserName() {
        return IMSPCommon.getInstance().getString(getIMContext(), "com_nickname", "");
    }

    public static void setUserAuthCookie(String userCookie) {
        IMSPCommon.getInstance().putString(getIMContext(), "com_authcookie", userCookie);
    }

    public static String getUserAuthCookie() {
        return IMSPCommon.getInstance().getString(getIMContext(), "com_authcookie", "");
    }

    /**
     * This class never writes "com_atoken"; the read returns an empty string when the key is
     * absent.
     */
    public static String getUserAToken() {
        return IMSPCommon.getInstance().getString(getIMContext(), "com_atoken", "");
    }

    public static boolean hasUserLogin() {
        if (TextUtils.isEmpty(getUserAuthCookie())) {
            return false;
        }
        return true;
    }

    private static Context getIMContext() {
        return ContextHolder.getContext();
    }
}
