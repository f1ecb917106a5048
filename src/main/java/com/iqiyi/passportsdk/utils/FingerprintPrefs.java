/*
 * Stores and reads fingerprint-login data and a few login timestamps in shared preferences, using
 * three kinds of file: a fixed passport file, the current user's file, and a file chosen by user
 * id. The fingerprint user id and phone number come from the live session when logged in and from
 * the fixed file otherwise. The per-user getters resolve their file through that id.
 * isRepeatedCheck keeps its own static time and value so it can spot the same check code arriving
 * twice in quick succession.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

/**
 * 指纹相关数据存储
 */
public class FingerprintPrefs extends PassportSpHelper {

    /**
     * Shared by every caller of isRepeatedCheck. Both start empty, so the first non-empty code is
     * never treated as repeated.
     */
    private static long lastCheckTime = 0l;
    private static String lastCheckValue = "";

    public static String getFingerUserId() {
        if (PassportSdkFacade.isLogin()) {
            return PBUtil.getUserId2();
        }
        // When logged out, the id stored under KEY_FINGER_USER_ID in the fixed passport file is
        // used, or "" if none was stored.
        return SharedPrefs.getString("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLastCompleteUserInfoTime(long currentTimes) {
        SharedPrefs.putLong("SP_PSDK_LAST_COMPLETE_USERINFO_TIME", currentTimes,
                PassportSpHelper.getCurrentUserSpName());
    }

    public static long getLastCompleteUserInfoTime() {
        return SharedPrefs.getLong("SP_PSDK_LAST_COMPLETE_USERINFO_TIME", 0L,
                PassportSpHelper.getCurrentUserSpName());
    }

    public static void setFingerLastInstalledTime(long currentTimes) {
        SharedPrefs.putLong("PSDK_FINGER_LAST_INSTALLED_TIME", currentTimes,
                "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 读取指纹上次安装时间
     */
    public static long isBirthdayLimitedInSp() {
        return SharedPrefs.getLong("PSDK_FINGER_LAST_INSTALLED_TIME", 0L,
                "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getLoginQrSize() {
        return SharedPrefs.getInt("login_qr_size", 0, "default_sharePreference");
    }

    public static int getFingerType() {
        // The file is picked from getFingerUserId, while setFingerType writes to the current
        // user's file, so a logged-out read lands on the stored fingerprint user's file.
        return SharedPrefs.getInt("SP_KEY_USER_FINGER_TYPE", 0,
                PassportSpHelper.getSpNameByUserId(getFingerUserId()));
    }

    public static void setFingerType(int value){
        SharedPrefs.putInt("SP_KEY_USER_FINGER_TYPE", value, PassportSpHelper.getCurrentUserSpName());
    }

    public static String getFingerCheckCode() {
        return SharedPrefs.getString("SP_KEY_USER_FINGER_CHECK_CODE", "",
                PassportSpHelper.getSpNameByUserId(getFingerUserId()));
    }

    public static void setFingerCheckCode(String checkcode) {
        SharedPrefs.putString("SP_KEY_USER_FINGER_CHECK_CODE", checkcode, PassportSpHelper.getCurrentUserSpName());
    }

    public static String getFingerPhoneNum() {
        if (PassportSdkFacade.isLogin()) {
            return PBUtil.getPhone();
        }
        String encode = SharedPrefs.getString("KEY_FINGER_PHONE_NUM", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        // When logged out, the phone number is kept encrypted and is decrypted here on each read.
        return EncryptUtils.decrypt(encode);
    }

    /**
     * Reports true only when the same non-empty code arrives less than 300 ms after the last
     * recorded check. For example, "abc" at 1000 ms is recorded, "abc" at 1200 ms is a repeat, and
     * "abc" at 1400 ms is not (400 ms since 1000) and becomes the new reference. A repeat does not
     * refresh the time, so the window never slides forward.
     */
    public static boolean isRepeatedCheck(String checkCode) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastCheckTime < 300
                && !StringUtils2.isEmpty(checkCode)
                && checkCode.equals(lastCheckValue)) {
            return true;
        } else {
            lastCheckTime = currentTimeMillis;
            lastCheckValue = checkCode;
            return false;
        }
    }

}
