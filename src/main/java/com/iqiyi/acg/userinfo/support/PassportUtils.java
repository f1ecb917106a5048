/*
 * Reads the current passport state from ModuleManager's passport module. Each getter sends its own
 * numeric PassportExBean request to getDataFromModule and casts the reply. String getters swap an
 * empty or null reply for a default, "0" for the user id and "" for the rest, and isFun turns a
 * null reply into false. fillUserInfo gathers all of these into an AcgUserInfo. ChangeCallback
 * carries a result code back to callers such as the icon frame change in AcgUserInfoComponent.
 */
package com.iqiyi.acg.userinfo.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.HashMap;

import org.velreren.video.module.icommunication.ModuleManager;

public class PassportUtils {
    public static boolean isLogin() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
    }

    public static boolean isFun() {
        Boolean v = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(241));
        return null != v && v;
    }

    public static String getUserInfoJson() {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        return userInfo == null ? "" : userInfo.toString();
    }

    public static String getAuthCookie() {
        String authCookie = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
        return TextUtils.isEmpty(authCookie) ? "" : authCookie;
    }

    public static String getUserId() {
        String userId = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
        // An empty id becomes "0", the same default requestUserInfo in AcgUserInfoComponent uses
        // for a missing KEY_USER_ID.
        return TextUtils.isEmpty(userId) ? "0" : userId;
    }

    public static String getUserName() {
        String userId = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(104));
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public static String getUserIcon() {
        String icon = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(105));
        return TextUtils.isEmpty(icon) ? "" : icon;
    }

    public static String getUserPhone() {
        String userId = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(106));
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public static boolean isVipValid() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
    }

    public static boolean isHuangjinVip() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
    }

    public static boolean isBaiyinVip() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(111));
    }

    public static boolean isBaijinVip() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(112));
    }

    public static boolean isTaiwanVip() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(109));
    }

    public static boolean isMainlandVip() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(110));
    }

    /**
     * Maps the two flags to a login type code; "1" when not logged in.
     */
    public static String getLoginType(int p1, int p2) {
        // The login check comes first, so both flags are ignored while logged out.
        if (!isLogin()) {
            return "1";
        }

        String loginType;
        // Worked cases: p1=1 and p2=1 gives "2", p1=1 and p2=0 gives "4", and p1=0 gives "3" for
        // any p2.
        if (p1 == 1) {
            if (p2 == 1) {
                loginType = "2";
            } else {
                loginType = "4";
            }
        } else {
            loginType = "3";
        }

        return loginType;
    }

    /**
     * Overwrites each listed field of the given object in place, with one module query per field,
     * so the values are read one after another rather than as a single snapshot.
     * UserInfoCache.init uses this to build its info when nothing is stored.
     */
    public static void fillUserInfo(@NonNull AcgUserInfo userInfo) {
        userInfo.isFun = isFun();
        userInfo.isLogin = isLogin();
        userInfo.userInfo = getUserInfoJson();
        userInfo.authCookie = getAuthCookie();
        userInfo.userId = getUserId();
        userInfo.userName = getUserName();
        userInfo.userIcon = getUserIcon();
        userInfo.userPhone = getUserPhone();
        userInfo.isVipValid = isVipValid();
        userInfo.isHuangjinVip = isHuangjinVip();
        userInfo.isBaiyinVip = isBaiyinVip();
        userInfo.isBaijinVip = isBaijinVip();
        userInfo.isTaiwanVip = isTaiwanVip();
        userInfo.isMainlandVip = isMainlandVip();
    }

    public static HashMap<String, String> getCommonParams() {
        // Adds agentType "115" on top of the shared HTTP parameters, replacing any agentType
        // already in the map.
        HashMap<String, String> commParams = AcgHttpUtil.getCommonParams();
        commParams.put("agentType", "115");
        return commParams;
    }

    /**
     * A Runnable that carries a result in its public code field, which starts at -1.
     * AcgUserInfoComponent's icon frame callback reads that field inside run and treats only 0 as
     * success.
     */
    public static abstract class ChangeCallback implements Runnable {
        public int code = -1;

    }
}
