/*
 * Reads the signed-in user's state from the passport module, one getDataFromModule call per value,
 * each keyed by a numeric action code, and normalizes missing values. updateBaseConfiguration
 * copies all of these values into an AcgUserInfo. getCommonRequestParam builds the shared query
 * parameters for API calls and adds credentials only when the user is logged in.
 */
package com.iqiyi.acg.userinfo.utils;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.HashMap;

import org.velreren.video.module.icommunication.ModuleManager;

public class UserInfoUtil {

    public static boolean isFun() {
        Boolean bean = (Boolean) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(241));
        // A null answer counts as false.
        return bean != null && bean;
    }

    public static boolean isLogin() {
        return (Boolean) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(100));
    }

    public static String getUserInfo() {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        // Gives an empty string when the module returns no UserInfo, and its toString form
        // otherwise.
        return userInfo == null ? "" : userInfo.toString();
    }

    public static String getAuthCookie() {
        String authCookie = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(102));
        return TextUtils.isEmpty(authCookie) ? "" : authCookie;
    }

    public static String getUserId() {
        String userId = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(103));
        // Unlike the other string getters, a missing user id becomes "0" rather than an empty
        // string.
        return TextUtils.isEmpty(userId) ? "0" : userId;
    }

    public static String getUserName() {
        String userName = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(104));
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public static String getUserIcon() {
        String userIcon = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(105));
        return TextUtils.isEmpty(userIcon) ? "" : userIcon;
    }

    public static String getUserPhone() {
        String userPhone = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(106));

        return TextUtils.isEmpty(userPhone) ? "" : userPhone;
    }

    public static boolean isVipValid(){
        return (Boolean) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(107));
    }

    /**
     * Maps login and membership to a code. Logged out gives "1" whatever the arguments; vip 1 with
     * autoRenew 1 gives "2"; vip 1 otherwise gives "4"; any other vip gives "3". Example: logged
     * in, vip 1 and autoRenew 0 returns "4".
     */
    public static String getCVIP(int vip, int autoRenew) {
        if (!isLogin()) {
            return "1";
        } else if (vip == 1) {
            if (autoRenew == 1) {
                return "2";
            } else {
                return "4";
            }
        } else {
            return "3";
        }
    }

    /**
     * Overwrites nine fields in place, each from its own passport query, so the object reflects
     * the module's state at call time.
     */
    public static void updateBaseConfiguration(@NonNull AcgUserInfo userInfo) {
        userInfo.isFun = isFun();
        userInfo.isLogin = isLogin();
        userInfo.userInfo = getUserInfo();
        userInfo.authCookie = getAuthCookie();
        userInfo.userId = getUserId();
        userInfo.userName = getUserName();
        userInfo.userIcon = getUserIcon();
        userInfo.userPhone = getUserPhone();
        userInfo.isVipValid = isVipValid();
    }

    public static HashMap<String, String> getCommonRequestParam() {
        // Each call builds a new map, so a caller can add entries without affecting other callers.
        HashMap<String, String> params = new HashMap<>();
        params.put("agentVersion", HttpConstants.AGENT_VERSION);
        params.put("srcPlatform", HttpConstants.SRC_PLATFORM_VALUE);
        params.put("appVer", HttpConstants.APP_VERSION);
        params.put("targetX", "app");
        params.put("appChannel", AppInitializer.getExportKey());
        params.put("agentType", "115");
        // Holds the time in milliseconds at the moment the map is built, as a decimal string.
        params.put("timeStamp", "" + System.currentTimeMillis());
        try {
            // If a passport query throws here, the entries already added stay, and the later ones,
            // including qiyiId, are left out.
            if (isLogin()) {
                params.put("userId", getUserId());
                params.put("authCookie", getAuthCookie());
            }
            params.put("qiyiId", QYContextModule.getQiyiId(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
