/*
 * Stores and reads the signed-in user's id, nickname and auth cookie in shared storage through
 * IMSPCommon under fixed keys, using the context from ContextHolder. saveLoginInfo writes all
 * three at once, and the readers return 0 or an empty string when nothing is stored. isLoggedIn
 * treats a non-empty stored cookie as the signed-in state. The app version comes from the
 * ClientManager config first and from the installed package second, and the user key also comes
 * from that config.
 */
package com.velreren.imsdk.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velreren.imsdk.ContextHolder;
import com.velreren.imsdk.config.ClientManager;
import com.iqiyi.x_imsdk.core.sp.IMSPCommon;
import com.iqiyi.x_imsdk.core.utils.NumberUtils;
import com.iqiyi.x_imsdk.core.utils.IMLog;

public class UserInfo2 {
    public static void saveLoginInfo(String uid, String userName, String authCookie) {
        IMLog.log("IMUserInfoUtils", "uid", uid);
        IMLog.log("IMUserInfoUtils", "userName", userName);
        // 不输出 cookie 明文
        IMLog.log("IMUserInfoUtils", "authCookie", "***");
        // The uid arrives as text and goes through NumberUtils.parseLong before it is stored.
        saveUid(NumberUtils.parseLong(uid));
        saveNickname(userName);
        saveAuthCookie(authCookie);
    }

    public static void saveUid(long uid) {
        IMSPCommon.getInstance().putLong(getContext(), "com_uid", uid);
    }

    public static void saveNickname(String nickname) {
        IMSPCommon.getInstance().putString(getContext(), "com_nickname", nickname);
    }

    /**
     * Reads the "com_atoken" key, which no setter in this class writes.
     */
    public static String getAuthToken() {
        return IMSPCommon.getInstance().getString(getContext(), "com_atoken", "");
    }

    public static String getAuthCookie() {
        return IMSPCommon.getInstance().getString(getContext(), "com_authcookie", "");
    }

    public static void saveAuthCookie(String authCookie) {
        IMSPCommon.getInstance().putString(getContext(), "com_authcookie", authCookie);
    }

    public static long getUid() {
        return IMSPCommon.getInstance().getLong(getContext(), "com_uid", 0L);
    }

    public static String getNickname() {
        return IMSPCommon.getInstance().getString(getContext(), "com_nickname", "");
    }

    public static String getAppVersion() {
        String version = "";
        // The config may be absent, so it is checked before use; a null or empty configured
        // version falls through to the package lookup below.
        if (ClientManager.getConfig() != null) {
            version = ClientManager.getConfig().getAppVersion();
        }
        if (version != null && !version.isEmpty())
            return version;

        PackageManager packageManager = ContextHolder.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(ContextHolder.getContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    public static boolean isLoggedIn() {
        // Login state depends only on the cookie, so a stored uid with no cookie still counts as
        // logged out.
        return !TextUtils.isEmpty(getAuthCookie());
    }

    private static Context getContext() {
        return ContextHolder.getContext();
    }

    public static String getEmptyKey() {
        return "";
    }

    public static String getUserKey() {
        // A null config and a null key both yield "".
        return ClientManager.getConfig() != null && ClientManager.getConfig().getUserKey() != null ?
                ClientManager.getConfig().getUserKey() : "";
    }
}
