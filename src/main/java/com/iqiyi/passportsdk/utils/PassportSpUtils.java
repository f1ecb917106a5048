/*
 * Persists passport feature switches, guide counters and timestamps as key-value pairs through
 * PBSP, each getter reading the same key and store name its setter writes. Values default to
 * false, 0 or 0L until saved, unless a method passes another default. They live in two fixed
 * stores, "default_sharePreference" and "com.iqiyi.passportsdk.SharedPreferences", plus per-user
 * stores whose names come from the inherited getSpNameUserId. Most methods take a Context that
 * their bodies never use, so any Context, even null, gives the same result. A getter and its
 * setter must agree on both key and store, or the getter only ever sees its default.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;

import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.db.PBSP;
import com.iqiyi.psdk.base.utils.PBSpUtil;

/**
 * Inherits getSpNameUserId from PBSpUtil, which the per-user methods below call; every member is
 * static and the class holds no state of its own.
 */
public class PassportSpUtils extends PBSpUtil {

    /**
     * The setter/getter pairs from here through the CTCC mobile-login flag all use the default
     * store and read back false until set.
     */
    public static void setOpenMasterDevice(Context context, boolean open) {
        PBSP.saveKeyValue("OPEN_MASTER_DEVICE", open, "default_sharePreference");
    }

    public static boolean isOpenMasterDevice(Context context) {
        return PBSP.getValue("OPEN_MASTER_DEVICE", false, "default_sharePreference");
    }

    public static void setOpenAccountProtect(Context context, boolean open) {
        PBSP.saveKeyValue("OPEN_ACCOUNT_PROTECT", open, "default_sharePreference");
    }

    public static boolean isOpenAccountProtect(Context context) {
        return PBSP.getValue("OPEN_ACCOUNT_PROTECT", false, "default_sharePreference");
    }

    public static void setOpenEditPhone(Context context, boolean open) {
        PBSP.saveKeyValue("OPEN_EDIT_PHONE", open, "default_sharePreference");
    }

    public static boolean isOpenEditPhone(Context context) {
        return PBSP.getValue("OPEN_EDIT_PHONE", false, "default_sharePreference");
    }

    public static void setOpenAppealSys(Context context, boolean open) {
        PBSP.saveKeyValue("OPEN_APPEAL_SYS", open, "default_sharePreference");
    }

    public static boolean isOpenAppealSys(Context context) {
        return PBSP.getValue("OPEN_APPEAL_SYS", false, "default_sharePreference");
    }

    /**
     * The generic mobile-login flag and the three carrier flags after it are separate keys;
     * nothing here derives one from another, so each must be written on its own.
     */
    public static void setOpenMobileLogin(Context context, boolean open) {
        PBSP.saveKeyValue("PASSPORT_OPEN_MOBILE_LOGIN", open, "default_sharePreference");
    }

    public static boolean isOpenMobileLogin(Context context) {
        return PBSP.getValue("PASSPORT_OPEN_MOBILE_LOGIN", false, "default_sharePreference");
    }

    public static void setOpenMobileLoginCMCC(Context context, boolean open) {
        PBSP.saveKeyValue("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", open, "default_sharePreference");
    }

    public static boolean isOpenMobileLoginCMCC(Context context) {
        return PBSP.getValue("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", false, "default_sharePreference");
    }

    public static void setOpenMobileLoginCUCC(Context context, boolean open) {
        PBSP.saveKeyValue("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", open, "default_sharePreference");
    }

    public static boolean isOpenMobileLoginCUCC(Context context) {
        return PBSP.getValue("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", false, "default_sharePreference");
    }

    public static void setOpenMobileLoginCTCC(Context context, boolean open) {
        PBSP.saveKeyValue("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", open, "default_sharePreference");
    }

    public static boolean isOpenMobileLoginCTCC(Context context) {
        return PBSP.getValue("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", false, "default_sharePreference");
    }

    /**
     * Atention: if this can jump to the new user info view
     * @return true: can jump to new view
     */
    public static boolean isOpenEditGuide() {
        // Reads the key that setPassportUserInfoGuide writes, from the passportsdk store rather
        // than the default one, so both sides must keep the same store name.
        return PBSP.getValue("OPEN_USERINFO_GUIDE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Saves whatever int is passed under PASSPORT_MOBILE_LOGIN_API_LEVEL; getMobileLoginAPILEVEL
     * returns 0 until this has been called.
     */
    public static void setMobileLoginAPILEVEL(Context context, int month) {
        PBSP.saveKeyValue("PASSPORT_MOBILE_LOGIN_API_LEVEL", month, "default_sharePreference");
    }

    public static int getMobileLoginAPILEVEL(Context context) {
        return PBSP.getValue("PASSPORT_MOBILE_LOGIN_API_LEVEL", 0, "default_sharePreference");
    }

    /**
     * The key literal has a double underscore; the getter uses the identical string, and any new
     * reader must copy it exactly or it will only see false.
     */
    public static void setMobileLoginOPPO(Context context, boolean open) {
        PBSP.saveKeyValue("PASSPORT_MOBILE_LOGIN__OPPO", open, "default_sharePreference");
    }

    public static boolean getMobileLoginOPPO(Context context) {
        return PBSP.getValue("PASSPORT_MOBILE_LOGIN__OPPO", false, "default_sharePreference");
    }
    /**
     * A key separate from the OPPO flag, also spelled with a double underscore, and read back by
     * getMobileLoginDATA from the same default store.
     */
    public static void setMobileLoginDATA(Context context, boolean open) {
        PBSP.saveKeyValue("PASSPORT_MOBILE_LOGIN__DATA", open, "default_sharePreference");
    }

    public static boolean getMobileLoginDATA(Context context) {
        return PBSP.getValue("PASSPORT_MOBILE_LOGIN__DATA", false, "default_sharePreference");
    }

    public static void setModPwdSwitch(Context context, boolean open) {
        PBSP.saveKeyValue("OPEN_EDIT_PWD", open, "default_sharePreference");
    }

    public static boolean isModPwdSwitch(Context context) {
        return PBSP.getValue("OPEN_EDIT_PWD", false, "default_sharePreference");
    }

    public static void setLoginProtectSwitch(Context context, boolean open) {
        PBSP.saveKeyValue("SP_KEY_PASSPORT_DEV_PROT", open, "default_sharePreference");
    }

    /**
     * Writes OPEN_USERINFO_GUIDE in the passportsdk store, the flag isOpenEditGuide reads back.
     */
    public static void setPassportUserInfoGuide(Context context, boolean open) {
        PBSP.saveKeyValue("OPEN_USERINFO_GUIDE", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPassportRetry(Context context, boolean open) {
        PBSP.saveKeyValue("SP_KEY_PASSPORT_RETRY", open, "default_sharePreference");
    }

    public static void setGuideMobileLogin(Context context, boolean open) {
        PBSP.saveKeyValue("GUIDE_MOBILE_LOGIN", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginExit(Context context, boolean open) {
        PBSP.saveKeyValue("GUIDE_MOBILE_LOGIN_EXIT", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The CMCC, CUCC and CTCC verify flags below take no Context and live in the passportsdk
     * store, apart from the default-store mobile-login flags for the same carriers.
     */
    public static void setOpenCmccMobileVerify(boolean open) {
        PBSP.saveKeyValue("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenCmccMobileVerify() {
        return PBSP.getValue("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenCuccMobileVerify(boolean open) {
        PBSP.saveKeyValue("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenCuccMobileVerify() {
        return PBSP.getValue("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenCtccMobileVerify(boolean open) {
        PBSP.saveKeyValue("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenCtccMobileVerify() {
        return PBSP.getValue("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean getGuideMobileLogin() {
        return PBSP.getValue("GUIDE_MOBILE_LOGIN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean getGuideMobileLoginExit() {
        return PBSP.getValue("GUIDE_MOBILE_LOGIN_EXIT", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Returns 0L until setMobileLastShowTime has run; the value is whatever long the caller
     * stored, with no unit enforced here.
     */
    public static long getLastMobileShowTime() {
        return PBSP.getValue("GUIDE_MOBILE_LOGIN_SHOW_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLastShowTime(long time) {
        PBSP.saveKeyValue("GUIDE_MOBILE_LOGIN_SHOW_TIME", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * The show counter starts at 0 and is not incremented here; callers read it, change it and
     * write it back through setMobileGuideShowNum themselves.
     */
    public static int getMobileGuideShowNum() {
        return PBSP.getValue("GUIDE_MOBILE_LOGIN_SHOW_NUM", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileGuideShowNum(int num) {
        PBSP.saveKeyValue("GUIDE_MOBILE_LOGIN_SHOW_NUM", num, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getMobileGuideCloseNum() {
        return PBSP.getValue("GUIDE_MOBILE_LOGIN_CLOSE_NUM", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean getGuideMobileLoginExitSign() {
        return PBSP.getValue("GUIDE_MOBILE_LOGIN_EXIT_SIGN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginExitSign(boolean exit) {
        PBSP.saveKeyValue("GUIDE_MOBILE_LOGIN_EXIT_SIGN", exit, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isEditUserInfoAfterRegister() {
        return PBSP.getValue("GUIDE_EDIT_USERINFO_AFTER_REGISTER", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setEditUserInfoAfterRegister(Context context, boolean open) {
        PBSP.saveKeyValue("GUIDE_EDIT_USERINFO_AFTER_REGISTER", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setPassportMobileLoginObtainQdec(Context context, boolean open) {
        PBSP.saveKeyValue("SP_KEY_MOBILE_LOGIN_QDEC", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setFingerLoginEnable(Context context, boolean fingerLoginEnable) {
        PBSP.saveKeyValue("FINGER_LOGIN_ENABLE", fingerLoginEnable, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFingerLoginEnable() {
        return PBSP.getValue("FINGER_LOGIN_ENABLE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setDefaultLoginSwitch(Context context, int loginSwitch) {
        PBSP.saveKeyValue("SP_DEFAULT_LOGIN_SWITCH", loginSwitch, "default_sharePreference");
    }

    /**
     * Unlike the other switches, this one defaults to 1 rather than 0 when nothing has been
     * stored.
     */
    public static int getDefaultLoginSwitch(Context context) {
        return PBSP.getValue("SP_DEFAULT_LOGIN_SWITCH", 1, "default_sharePreference");
    }

    /**
     * Shares the key PSDK_FINGER_LAST_INSTALLED_TIME with getLastCheckPassportPluginTime, so those
     * two methods form a pair even though their names differ.
     */
    public static void setLastCheckPassportPluginInstalledTime(long time) {
        PBSP.saveKeyValue("PSDK_FINGER_LAST_INSTALLED_TIME", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getLastCheckPassportPluginTime() {
        return PBSP.getValue("PSDK_FINGER_LAST_INSTALLED_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setAppLastUpdateTime(long time) {
        PBSP.saveKeyValue("PSDK_LAST_UPDATE_TIME", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static long getAppLastUpdateTime() {
        return PBSP.getValue("PSDK_LAST_UPDATE_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenFidoLogin(boolean open) {
        PBSP.saveKeyValue("fido_login", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenLogoutH5Page() {
        return true;
    }

    public static boolean isOpenFingerPay() {
        // Defaults to true, so finger pay counts as on until setOpenFingerPay(false) has been
        // saved.
        return PBSP.getValue("KEY_FIDO_PAY_SWITCH", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenFingerPay(boolean open) {
        PBSP.saveKeyValue("KEY_FIDO_PAY_SWITCH", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenkeysotreLogin(boolean open) {
        PBSP.saveKeyValue("keystore_login", open, "com.iqiyi.passportsdk.SharedPreferences");
    }


    /**
     * Pairs with setCheckFingerTime through the lower-case key check_finger_time; 0L means no
     * check time has been stored.
     */
    public static long getLastCheckFingerTime() {
        return PBSP.getValue("check_finger_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setCheckFingerTime(long time) {
        PBSP.saveKeyValue("check_finger_time", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setOpenLogoutH5Page(boolean open) {
        PBSP.saveKeyValue("OPEN_LOGOUT_H5_PAGE", open, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Stored in the per-user store named by getSpNameUserId(), so the value belongs to whichever
     * user that method resolves at call time; the getter must run for the same user to see it.
     */
    public static void setLastCompleteUserInfoTime(long time) {
        PBSP.saveKeyValue("SP_PSDK_LAST_COMPLETE_USERINFO_TIME", time, getSpNameUserId());
    }

    public static long getLastCompleteUserInfoTime() {
        return PBSP.getValue("SP_PSDK_LAST_COMPLETE_USERINFO_TIME", 0L, getSpNameUserId());
    }

    public static void setIqiyiKeystoreFingerLogin(boolean useIqiyiFingerKeystore){
        PBSP.saveKeyValue("SP_KEY_USE_IQIYI_FINGER_KEYSTORE", useIqiyiFingerKeystore, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isIqiyiKeystoreFingerLoginOpen(){
        return PBSP.getValue("SP_KEY_USE_IQIYI_FINGER_KEYSTORE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }


    public static String getUserPhoneWhenLogout() {
        // When logged in, returns the live phone from PBUtil and ignores the store; otherwise
        // returns the cached KEY_FINGER_PHONE_NUM value, or an empty string if none was saved.
        return PB.isLogin() ? PBUtil.getUserPhone() : PBSP.getValue("KEY_FINGER_PHONE_NUM", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static String getLastUserIdWhenLogout() {
        // Same rule as the phone lookup: the live user id while logged in, otherwise the cached
        // KEY_FINGER_USER_ID value or an empty string.
        return PB.isLogin() ? PBUtil.getUserId() : PBSP.getValue("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getUserRegFingerType() {
        // Chooses the per-user store through getLastUserIdWhenLogout, so a user id is found even
        // when nobody is logged in; for example, logged out with a cached user id, the type comes
        // from that user's store, or 0 if it was never set. The setter instead uses the
        // no-argument getSpNameUserId().
        return PBSP.getValue("SP_KEY_USER_FINGER_TYPE", 0, getSpNameUserId(getLastUserIdWhenLogout()));
    }

    public static void setUserRegFingerType(int fingerType) {
        PBSP.saveKeyValue("SP_KEY_USER_FINGER_TYPE", fingerType, getSpNameUserId());
    }

    public static boolean isNeedGuidVipImg() {
        // Reads key_new_vip_guide_enable from the default store and gives false when it is absent.
        return PBSP.getValue("key_new_vip_guide_enable", false, "default_sharePreference");
    }
}
