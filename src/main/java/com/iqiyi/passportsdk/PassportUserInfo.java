package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.login.PBLoginMgr;

/**
 * The signed-in user's account values as the screens read them (id, name, phone, email, icon,
 * cookie, verification state), and the last signed-out user's, for the sign-in pages.
 */
public class PassportUserInfo {

    private PassportUserInfo() {
    }

    public static String getUserId() {
        return PBUtil.getUserId2();
    }

    public static String getUserName() {
        return PBUtil.getUname();
    }

    public static String getUserIcon() {
        return PBUtil.getIcon();
    }

    public static String getAuthCookie() {
        return PBUtil.getCookieQencry();
    }

    public static String getAuthcookie() {
        return getAuthCookie();
    }

    public static String getUserPhone() {
        return PBUtil.getPhone();
    }

    public static String getPhoneNumber() {
        return PBUtil.getPhone();
    }

    public static String getAreaCode() {
        return PBUtil.getAreaCode();
    }

    public static String getUserAreaCode() {
        return PBUtil.getAreaCode();
    }

    public static String getEmail() {
        return PBUtil.getEmail();
    }

    public static String getUserEmail() {
        return PBUtil.getEmail();
    }

    public static boolean isEmailActivite() {
        return PassportUtil.isEmailActivite();
    }

    /** 1 when the account's phone is verified. */
    public static int getPhoneVerifyState() {
        return PassportUtil.getVerificationState();
    }

    public static int getAccountState() {
        return PassportUtil.getVerificationState();
    }

    public static int getAccountType() {
        return PassportUtil.getVerificationState();
    }

    /** Records the third-party way the user signed in with. */
    public static void setLoginType(int snsLoginType) {
        PBLoginMgr.getInstance().setSnsLoginType(snsLoginType);
    }

    /** The user id kept when the last user signed out (finger sign-in asks for it). */
    public static String getLastUid() {
        return PassportSpUtils.getLastUserIdWhenLogout();
    }

    public static String getLastUserPhoneNum() {
        return PassportSpUtils.getUserPhoneWhenLogout();
    }

    public static String getLoginName() {
        return getLastUid();
    }

    public static String getLoginToken() {
        return getLastUserPhoneNum();
    }
}
