/*
 * Reads and writes passport SDK settings and per-user flags as key/value pairs through
 * SharedPrefs. They are spread over three kinds of file: the shared file PREFS_NAME, a second file
 * PREFS_NAME_DEFAULT, and per-user files named PREFS_NAME followed by a user id. Each public
 * getter and setter pairs one key with one file and one default. Many go through the private typed
 * wrappers near the end; others call SharedPrefs directly. Per-user entries get their file either
 * from the signed-in user id (getUserSpName) or from a passed uid (buildSpName), so a write and a
 * later read only meet if the same id is in effect for both. The closing region holds aliases that
 * delegate to these methods, to PBUtil or to PassportSpUtils.
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;

import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.crypto.EncryptUtils;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import org.velreren.basecore.utils.StringUtils;

public class PassportSpHelper {

    /**
     * Name of the shared preference file. It is also the prefix that buildSpName appends a user id
     * to for per-user files, so changing this value moves every per-user entry as well.
     */
    private static final String PREFS_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    /**
     * Second file, holding switch-style keys such as retry, the carrier mobile-login switches,
     * master device and region. Reading one of these keys from PREFS_NAME would only yield the
     * default passed in.
     */
    private static final String PREFS_NAME_DEFAULT = "default_sharePreference";

    /**
     * The string values below are the identifiers actually stored. Changing a value orphans
     * whatever was already written under the old text, while renaming the constant itself changes
     * nothing on disk.
     */
    private static final String SP_KEY_PASSPORT_RETRY = "SP_KEY_PASSPORT_RETRY";
    private static final String PSDK_IOS_SWITCH_DURATION = "PSDK_IOS_SWITCH_DURATION";
    private static final String KEY_SHOW_SECURITY_ENTER = "KEY_SHOW_SECURITY_ENTER";
    private static final String KEY_SECURITY_TITLE = "KEY_SECURITY_TITLE";
    private static final String SP_NEW_FINGER_DIALOG_MAX_API_LEVEL = "SP_NEW_FINGER_DIALOG_MAX_API_LEVEL";
    private static final String SP_KEY_USE_IQIYI_FINGER_KEYSTORE = "SP_KEY_USE_IQIYI_FINGER_KEYSTORE";
    private static final String KEY_PSDK_LOGIN_SIGN = "KEY_PSDK_LOGIN_SIGN";
    private static final String LAST_LOGIN_IS_VIP = "LAST_LOGIN_IS_VIP";
    private static final String WEB_VIEW_URL_LIST_WHITE = "WEB_VIEW_URL_LIST_WHITE";
    private static final String GUIDE_MODIFY_TIME_AND_TIMES = "GUIDE_MODIFY_TIME_AND_TIMES";
    private static final String GUIDE_USER_INFO_LIMIT_DAYS = "GUIDE_USER_INFO_LIMIT_DAYS";
    private static final String UPGRADE_NICK_NAME_OLD_TIMES = "UPGRADE_NICK_NAME_OLD_TIMES";
    private static final String UPGRADE_NICK_NAME_LIMIT_DAYS = "UPGRADE_NICK_NAME_LIMIT_DAYS";
    private static final String GUIDE_EDIT_USERINFO_AFTER_REGISTER = "GUIDE_EDIT_USERINFO_AFTER_REGISTER";
    private static final String LATEST_LOGIN_USER_ID = "LATEST_LOGIN_USER_ID";
    private static final String GUIDE_MOBILE_LOGIN = "GUIDE_MOBILE_LOGIN";
    private static final String GUIDE_MOBILE_LOGIN_EXIT = "GUIDE_MOBILE_LOGIN_EXIT";
    private static final String GUIDE_MOBILE_LOGIN_SHOW_NUM = "GUIDE_MOBILE_LOGIN_SHOW_NUM";
    private static final String GUIDE_MOBILE_LOGIN_SHOW_TIME = "GUIDE_MOBILE_LOGIN_SHOW_TIME";
    private static final String GUIDE_MOBILE_LOGIN_CLOSE_NUM = "GUIDE_MOBILE_LOGIN_CLOSE_NUM";
    private static final String GUIDE_MOBILE_LOGIN_EXIT_SIGN = "GUIDE_MOBILE_LOGIN_EXIT_SIGN";
    private static final String FINGER_LOGIN_ENABLE = "FINGER_LOGIN_ENABLE";
    private static final String ICON_UPDATE_TIMES_LIMIT = "ICON_UPDATE_TIMES_LIMIT";
    private static final String SIGN_UPDATE_TIMES_LIMIT = "SIGN_UPDATE_TIMES_LIMIT";
    private static final String NICK_UPDATE_TIMES_LIMIT = "NICK_UPDATE_TIMES_LIMIT";
    private static final String ICON = "ICON";
    private static final String NICK = "NICK";
    private static final String GENDER = "GENDER";
    private static final String BIRTHDAY = "BIRTHDAY";
    private static final String CITY = "CITY";
    private static final String PROVINCE = "PROVINCE";
    private static final String SELF_INTRO = "SELF_INTRO";
    private static final String ICON_UPDATE_NEXT_TIME = "ICON_UPDATE_NEXT_TIME";
    /**
     * Holds the type 2 next-update time used by setNextUpdateTime and getHasPackage. The key text
     * must stay exactly as written to keep reading existing entries.
     */
    private static final String SELG_INTRO_UPDATE_NEXT_TIME = "SELG_INTRO_UPDATE_NEXT_TIME";
    private static final String NICK_UPDATE_NEXT_TIME = "NICK_UPDATE_NEXT_TIME";
    private static final String KEY_LAST_GUIDE_FINGER_TIME = "KEY_LAST_GUIDE_FINGER_TIME";
    private static final String KEY_RE_SNS_LOGIN_TYPE = "KEY_RE_SNS_LOGIN_TYPE";
    private static final String KEY_CHECK_FINGER_INTERVAL_TIME = "KEY_CHECK_FINGER_INTERVAL_TIME";
    private static final String KEY_FINGER_IS_AVAILED_WITH_UID = "KEY_FINGER_IS_AVAILED_WITH_UID";
    private static final String KEY_FINGER_ALREADY_REGISTER = "KEY_FINGER_ALREADY_REGISTER";
    private static final String KEY_FINGER_USER_ID = "KEY_FINGER_USER_ID";
    private static final String KEY_FINGER_GUID_DURATION = "KEY_FINGER_GUID_DURATION";
    private static final String OPEN_USERINFO_GUIDE = "OPEN_USERINFO_GUIDE";
    private static final String OPEN_MASTER_DEVICE = "OPEN_MASTER_DEVICE";
    private static final String OPEN_ACCOUNT_PROTECT = "OPEN_ACCOUNT_PROTECT";
    private static final String OPEN_EDIT_PHONE = "OPEN_EDIT_PHONE";
    private static final String OPEN_EDIT_PWD = "OPEN_EDIT_PWD";
    private static final String OPEN_APPEAL_SYS = "OPEN_APPEAL_SYS";
    private static final String KEY_DNS_IP = "KEY_DNS_IP";
    private static final String SP_KEY_MOBILE_LOGIN_QDEC = "SP_KEY_MOBILE_LOGIN_QDEC";
    private static final String KEY_EDITINFO_DES = "KEY_EDITINFO_DES";
    private static final String SP_DEFAULT_LOGIN_SWITCH = "SP_DEFAULT_LOGIN_SWITCH";
    private static final String AUTO_FILL_CLOSE = "AUTO_FILL_CLOSE";
    private static final String KEY_VIP_LEVEL_DARK_ICON_URL = "KEY_VIP_LEVEL_DARK_ICON_URL";
    private static final String KEY_VIP_LEVEL_LIGHT_ICON_URL = "KEY_VIP_LEVEL_LIGHT_ICON_URL";
    private static final String KEY_AREA_CODE_MSG = "KEY_AREA_CODE_MSG";
    private static final String KEY_RECORD_SYNC_COOKIE_RESULT = "KEY_RECORD_SYNC_COOKIE_RESULT";
    private static final String KEY_THIRD_PARTY_IMPORT_MSG = "KEY_THIRD_PARTY_IMPORT_MSG";
    private static final String KEY_THIRD_LOGIN_MSG = "KEY_THIRD_LOGIN_MSG";
    private static final String TRAN_LOGIN_CONTORL_DATA_INFO = "TRAN_LOGIN_CONTORL_DATA_INFO";
    /**
     * Unlike its neighbours this key is lower case. The text is what is stored, so it must be kept
     * as it is.
     */
    private static final String CONFIRM_SAVE_INFO_WHEN_LOGOUT = "confirm_save_info_when_logout";
    private static final String KEY_LAST_USER_DEVICE_TYPE = "KEY_LAST_USER_DEVICE_TYPE";
    private static final String PSDK_LAST_CHECK_AUTHCOOKIE_TIME = "PSDK_LAST_CHECK_AUTHCOOKIE_TIME";

    /**
     * Default true, so retry counts as on until a false is written. Lives in PREFS_NAME_DEFAULT.
     */
    public static boolean isPassportRetry(){
        return getBoolean(SP_KEY_PASSPORT_RETRY, true, PREFS_NAME_DEFAULT);
    }

    public static void setPassportRetry(Context context, boolean isRetry){
        putBoolean(SP_KEY_PASSPORT_RETRY, isRetry, PREFS_NAME_DEFAULT);
    }

    /**
     * Default 5 when nothing has been stored. The unit is whatever the caller of
     * setPsdkIosSwitchDuration stored.
     */
    public static int getPsdkIosSwitchDuration(){
        return getInt(PSDK_IOS_SWITCH_DURATION, 5, PREFS_NAME_DEFAULT);
    }

    public static void setPsdkIosSwitchDuration(int duration){
        putInt(PSDK_IOS_SWITCH_DURATION, duration, PREFS_NAME_DEFAULT);
    }

    public static boolean isShowSecurityEnter(){
        return getBoolean(KEY_SHOW_SECURITY_ENTER, false, PREFS_NAME);
    }

    public static void setShowSecurityEnter(boolean isShow){
        putBoolean(KEY_SHOW_SECURITY_ENTER, isShow, PREFS_NAME);
    }

    public static String getSecurityTitle(){
        return getString(KEY_SECURITY_TITLE, "", PREFS_NAME);
    }

    public static void setSecurityTitle(String title){
        putString(KEY_SECURITY_TITLE, title, PREFS_NAME);
    }

    /**
     * Calls SharedPrefs.put with an int directly, so the matching read must also pass an int
     * default, as getNewFingerDialogMaxApiLevel does with 0.
     */
    public static void setNewFingerDialogMaxApiLevel(int value) {
        SharedPrefs.put(SP_NEW_FINGER_DIALOG_MAX_API_LEVEL, value, PREFS_NAME);
    }

    public static int getNewFingerDialogMaxApiLevel() {
        return SharedPrefs.get(SP_NEW_FINGER_DIALOG_MAX_API_LEVEL, 0, PREFS_NAME);
    }


    /**
     * Writes through SharedPrefs.put directly while isUseIqiyiFingerKeystore reads through
     * getBoolean. Both resolve to the same key in PREFS_NAME.
     */
    public static void setUseIqiyiFingerKeystore(boolean value) {
        SharedPrefs.put(SP_KEY_USE_IQIYI_FINGER_KEYSTORE, value, PREFS_NAME);
    }

    public static boolean isUseIqiyiFingerKeystore() {
        return getBoolean(SP_KEY_USE_IQIYI_FINGER_KEYSTORE, false, PREFS_NAME);
    }

    public static void setFidoLogin(boolean isSign) {
        // The key text is an inline literal rather than a constant, so setFidoLogin and
        // isFidoLogin must keep the same spelling.
        putBoolean("fido_login", isSign, PREFS_NAME);
    }

    public static boolean isFidoLogin() {
        return getBoolean("fido_login", false, PREFS_NAME);
    }

    public static void setKeystoreLogin(boolean isSign){
        putBoolean("keystore_login", isSign, PREFS_NAME);
    }

    public static boolean isKeystoreLogin(){
        return getBoolean("keystore_login", false, PREFS_NAME);
    }

    public static void setPsdkLoginSign(boolean isSign) {
        putBoolean(KEY_PSDK_LOGIN_SIGN, isSign, PREFS_NAME);
    }

    public static boolean isPsdkLoginSign() {
        return getBoolean(KEY_PSDK_LOGIN_SIGN, false, PREFS_NAME);
    }

    public static boolean isLastLoginVip() {
        return getBoolean(LAST_LOGIN_IS_VIP, false, PREFS_NAME);
    }

    public static void setLastLoginVip(boolean isVip) {
        putBoolean(LAST_LOGIN_IS_VIP, isVip, PREFS_NAME);
    }

    public static String getWebViewUrlListWhite() {
        return getString(WEB_VIEW_URL_LIST_WHITE, "", PREFS_NAME);
    }

    public static void setWebViewUrlListWhite(String valueJson) {
        // An empty value is ignored and the previously stored list stays in place, so this setter
        // cannot clear the list.
        if(!StringUtils.isEmpty(valueJson)) {
            putString(WEB_VIEW_URL_LIST_WHITE, valueJson, PREFS_NAME);
        }
    }

    public static void setMobileLoginKey(String sp) {
        // Inline literal key shared with getMobileLoginKey; the getter returns "" when nothing is
        // stored.
        putString("mobile_login_key", sp, PREFS_NAME);
    }

    public static String getMobileLoginKey() {
        return getString("mobile_login_key", "", PREFS_NAME);
    }

    public static Long getGuideModifyTimeAndTimes() {
        // Kept in the shared PREFS_NAME file, not per user, and read with a 0L default.
        return SharedPrefs.get(GUIDE_MODIFY_TIME_AND_TIMES, 0L, PREFS_NAME);
    }

    public static void setGuideModifyTimeAndTimes(Long value) {
        SharedPrefs.put(GUIDE_MODIFY_TIME_AND_TIMES, value, PREFS_NAME);
    }

    public static int getGuideUserInfoLimitDays() {
        return SharedPrefs.get(GUIDE_USER_INFO_LIMIT_DAYS, 0, PREFS_NAME);
    }

    public static void setGuideUserInfoLimitDays(int days) {
        SharedPrefs.put(GUIDE_USER_INFO_LIMIT_DAYS, days, PREFS_NAME);
    }

    public static void setUpgradeNickNameOldTimes(Long time) {
        // The file is derived from the user id PBUtil reports at call time, so a value written for
        // one user is not seen after another user signs in. With no user id it lands in PREFS_NAME
        // itself.
        String userId = PBUtil.getUserId2();
        String spName = buildSpName(userId);
        SharedPrefs.put(UPGRADE_NICK_NAME_OLD_TIMES, time, spName);
    }


    public static Long getUpgradeNickNameOldTimes() {
        // Only sees the value from setUpgradeNickNameOldTimes if the same user is signed in for
        // both calls; 0L otherwise.
        String userId = PBUtil.getUserId2();
        String spName = buildSpName(userId);
        Long times = SharedPrefs.get(UPGRADE_NICK_NAME_OLD_TIMES, 0L, spName);
        return times;
    }

    public static int getUpgradeNickNameLimitDays() {
        // Shared across users in PREFS_NAME, whereas the matching old-times value above is per
        // user.
        return SharedPrefs.get(UPGRADE_NICK_NAME_LIMIT_DAYS, 0, PREFS_NAME);
    }

    public static void setUpgradeNickNameLimitDays(int times) {
        SharedPrefs.put(UPGRADE_NICK_NAME_LIMIT_DAYS, times, PREFS_NAME);
    }

    public static boolean isGuideEditUserInfoAfterRegister() {
        return getBoolean(GUIDE_EDIT_USERINFO_AFTER_REGISTER, false, PREFS_NAME);
    }

    public static void setGuideEditUserInfoAfterRegister(Context context, boolean isGuide) {
        putBoolean(GUIDE_EDIT_USERINFO_AFTER_REGISTER, isGuide, PREFS_NAME);
    }


    public static void setLatestLoginUserId(String userName) {
        // Stores whatever string is passed, under LATEST_LOGIN_USER_ID in PREFS_NAME; the getter
        // defaults to "".
        SharedPrefs.put(LATEST_LOGIN_USER_ID, userName, PREFS_NAME);
    }

    public static String getLatestLoginUserId() {
        return SharedPrefs.get(LATEST_LOGIN_USER_ID, "", PREFS_NAME);
    }

    public static void setLogoutUidLastSave(String uid) {
        // An empty uid is ignored, so the last saved value survives a logout with no known user.
        if (!StringUtils.isEmpty(uid)) {
            SharedPrefs.put("LOGOUT_UID_LAST_SAVE", uid, PREFS_NAME);
        }
    }

    public static boolean isPassportOpenMobileLoginCuccEnable() {
        // The CUCC, CMCC and CTCC mobile-login switches of this class live in PREFS_NAME_DEFAULT,
        // while its ...MobileVerify flags live in PREFS_NAME. A reader must use the matching file.
        return SharedPrefs.get("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", false, PREFS_NAME_DEFAULT);
    }

    public static void setPassportOpenMobileLoginCucc(boolean open) {
        SharedPrefs.put("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", open, PREFS_NAME_DEFAULT);
    }


    public static long getPassportGetConfigTime() {
        // Time keys such as this one default to 0L, so an unset time reads as 0.
        return SharedPrefs.get("passport_get_config_time", 0L, PREFS_NAME);
    }

    public static void setPassportGetConfigTime(long time) {
        SharedPrefs.put("passport_get_config_time", time, PREFS_NAME);
    }

    public static long getLastUpdateTime() {
        return SharedPrefs.get("PSDK_LAST_UPDATE_TIME", 0L, PREFS_NAME);
    }

    public static void setLastUpdateTime(long time) {
        SharedPrefs.put("PSDK_LAST_UPDATE_TIME", time, PREFS_NAME);
    }

    public static boolean isGuideMobileLogin() {
        return getBoolean(GUIDE_MOBILE_LOGIN, false, PREFS_NAME);
    }

    public static void setGuideMobileLogin(Context context, boolean isGuide) {
        putBoolean(GUIDE_MOBILE_LOGIN, isGuide, PREFS_NAME);
    }

    public static boolean isGuideMobileLoginExit() {
        return getBoolean(GUIDE_MOBILE_LOGIN_EXIT, false, PREFS_NAME);
    }

    public static void setGuideMobileLoginExit(Context context, boolean isGuide) {
        putBoolean(GUIDE_MOBILE_LOGIN_EXIT, isGuide, PREFS_NAME);
    }


    public static int getGuideMobileLoginShowNum() {
        // Default 0. Nothing here increments the count: a caller reads it here and writes the new
        // value back with setGuideMobileLoginShowNum.
        return SharedPrefs.get(GUIDE_MOBILE_LOGIN_SHOW_NUM, 0, PREFS_NAME);
    }


    public static void setGuideMobileLoginShowNum(int num) {
        SharedPrefs.put(GUIDE_MOBILE_LOGIN_SHOW_NUM, num, PREFS_NAME);
    }


    public static long getGuideMobileLoginShowTime() {
        // Default 0L, paired with setGuideMobileLoginShowTime in PREFS_NAME.
        return SharedPrefs.get(GUIDE_MOBILE_LOGIN_SHOW_TIME, 0L, PREFS_NAME);
    }

    public static void setGuideMobileLoginShowTime(long time) {
        SharedPrefs.put(GUIDE_MOBILE_LOGIN_SHOW_TIME, time, PREFS_NAME);
    }

    public static int getGuideMobileLoginCloseNum() {
        return SharedPrefs.get(GUIDE_MOBILE_LOGIN_CLOSE_NUM, 0, PREFS_NAME);
    }


    public static boolean isGuideMobileLoginExitSign() {
        // Reads with SharedPrefs.get directly; the setter below uses the same key and file.
        return SharedPrefs.get(GUIDE_MOBILE_LOGIN_EXIT_SIGN, false, PREFS_NAME);
    }

    public static void setGuideMobileLoginExitSign(boolean isSign) {
        SharedPrefs.put(GUIDE_MOBILE_LOGIN_EXIT_SIGN, isSign, PREFS_NAME);
    }

    public static boolean isPassportOpenMobileLogin() {
        return SharedPrefs.get("PASSPORT_OPEN_MOBILE_LOGIN", false, PREFS_NAME_DEFAULT);
    }

    public static void setPassportOpenMobileLogin(boolean isOpen) {
        SharedPrefs.put("PASSPORT_OPEN_MOBILE_LOGIN", isOpen, PREFS_NAME_DEFAULT);
    }

    public static boolean isPassportMobileLoginData() {
        // The key text contains a double underscore. Keep it exactly, since it is what is stored.
        return SharedPrefs.get("PASSPORT_MOBILE_LOGIN__DATA", false, PREFS_NAME_DEFAULT);
    }

    public static void setPassportMobileLoginData(boolean isOpen) {
        SharedPrefs.put("PASSPORT_MOBILE_LOGIN__DATA", isOpen, PREFS_NAME_DEFAULT);
    }


    public static boolean isFingerLoginEnable() {
        return getBoolean(FINGER_LOGIN_ENABLE, false, PREFS_NAME);
    }

    public static void setFingerLoginEnable(Context context, boolean isEnable) {
        putBoolean(FINGER_LOGIN_ENABLE, isEnable, PREFS_NAME);
    }


    /**
     * Type 1 is the icon, type 2 the signature, anything else the nickname.
     */
    public static int getUpdateTimesLimit(int type) {
        // Defaults are 3 for icon and signature and 2 for the nickname. For example,
        // getUpdateTimesLimit(5) falls into the nickname branch and yields 2 when no limit was
        // saved.
        if (type == 1) {
            return SharedPrefs.get(ICON_UPDATE_TIMES_LIMIT, 3, PREFS_NAME);
        } else if (type == 2) {
            return SharedPrefs.get(SIGN_UPDATE_TIMES_LIMIT, 3, PREFS_NAME);
        } else {
            return SharedPrefs.get(NICK_UPDATE_TIMES_LIMIT, 2, PREFS_NAME);
        }

    }

    /**
     * The modify flags are stored inverted: true in the file means the field may still be changed.
     */
    public static boolean isIconModifyLimited() {
        // With nothing stored the read yields true, which negates to false, so every field starts
        // out unrestricted. Reads use the signed-in user's file.
        return !SharedPrefs.get(ICON, true, getUserSpName());
    }

    public static void setIconModifyLimited(boolean isLimited, String uid) {
        // Writes to the file of the uid passed in, which need not be the signed-in user. For
        // example, setIconModifyLimited(true, "7") stores ICON=false in PREFS_NAME+"7", and
        // isIconModifyLimited reports true only while user 7 is signed in.
        putBoolean(ICON, !isLimited, buildSpName(uid));
    }

    public static boolean isNickModifyLimited() {
        return !SharedPrefs.get(NICK, true, getUserSpName());
    }

    public static void setNickModifyLimited(boolean isLimited, String uid) {
        putBoolean(NICK, !isLimited, buildSpName(uid));
    }

    public static boolean isNickAndIconModifyLimited() {
        // True only when both nickname and icon are limited. If either key still holds its default
        // true, the result is false.
        return !SharedPrefs.get(NICK, true, getUserSpName())
                && !SharedPrefs.get(ICON, true, getUserSpName());
    }

    public static boolean isGenderModifyLimited() {
        // Delegates to isGenderLimitedInSp, which reads the same inverted key that
        // setGenderModifyLimited writes.
        return isGenderLimitedInSp();
    }

    public static void setGenderModifyLimited(boolean isLimited, String uid) {
        putBoolean(GENDER, !isLimited, buildSpName(uid));
    }

    public static boolean isBirthdayModifyLimited() {
        // Delegates to the private isBirthdayLimitedInSp, which reads the signed-in user's file.
        return isBirthdayLimitedInSp();
    }

    public static void setBirthdayModifyLimited(boolean limited, String uid) {
        putBoolean(BIRTHDAY, !limited, buildSpName(uid));
    }

    public static boolean isCityModifyLimited() {
        return !SharedPrefs.get(CITY, true, getUserSpName());
    }

    public static void setCityModifyLimited(boolean limited, String uid) {
        putBoolean(CITY, !limited, buildSpName(uid));
    }

    public static boolean isProvinceModifyLimited() {
        return !SharedPrefs.get(PROVINCE, true, getUserSpName());
    }

    public static void setProvinceModifyLimited(boolean limited, String uid) {
        putBoolean(PROVINCE, !limited, buildSpName(uid));
    }

    public static boolean isSelfIntroModifyLimited() {
        // Delegates to checkSelfIntroLimitedInSp; same inverted SELF_INTRO key and signed-in
        // user's file.
        return checkSelfIntroLimitedInSp();
    }

    public static void setSelfIntroModifyLimited(boolean limited, String uid) {
        putBoolean(SELF_INTRO, !limited, buildSpName(uid));
    }

    public static void setNextUpdateTime(int type, long nextTime) {
        // Type 1 writes the icon key, 2 the self-intro key and any other value the nickname key,
        // all in the signed-in user's file. getHasPackage reads them back with the same mapping.
        String userId = PBUtil.getUserId2();
        String spName = buildSpName(userId);
        if (type == 1) {
            SharedPrefs.put(ICON_UPDATE_NEXT_TIME, nextTime, spName);
        } else if (type == 2) {
            SharedPrefs.put(SELG_INTRO_UPDATE_NEXT_TIME, nextTime, spName);
        } else {
            SharedPrefs.put(NICK_UPDATE_NEXT_TIME, nextTime, spName);
        }
    }

    public static long getHasPackage(int type) {
        // Mirror of setNextUpdateTime with a 0L default, so a field never set reads as time 0. The
        // file follows whoever is signed in at call time.
        String userId = PBUtil.getUserId2();
        String spName = buildSpName(userId);
        if (type == 1) {
            return SharedPrefs.get(ICON_UPDATE_NEXT_TIME, 0L, spName);
        } else if (type == 2) {
            return SharedPrefs.get(SELG_INTRO_UPDATE_NEXT_TIME, 0L, spName);
        } else {
            return SharedPrefs.get(NICK_UPDATE_NEXT_TIME, 0L, spName);
        }
    }

    /**
     * Comma separated package list; type 1 holds authorized packages, type 2 requesting ones.
     */
    public static String getRecordedPackages(int type) {
        if (type == 1) {
            return getString("KEY_HAS_AUTHOR_PAKAGE", "", PREFS_NAME);
        }
        if (type == 2) {
            return getString("KEY_HAS_REQUEST_PAKAGE", "", PREFS_NAME);
        }
        // A type other than 1 or 2 has no backing key and yields an empty string.
        return "";
    }

    public static void addRecordedPackage(String packageName, int type) {
        // An empty package name is skipped, so nothing is appended.
        if (!StringUtils.isEmpty(packageName)) {
            String packages = getRecordedPackages(type);
            // Wrapping the lookup in commas matches whole entries only. Lists start with a comma
            // because the first append joins onto "": adding a then b stores ",a" then ",a,b".
            // Adding a again checks ",a,b," for ",a," and returns without writing. Without the
            // delimiters, "com.x" would match inside "com.xy".
            if (!StringUtils2.isEmpty(packages) && (packages + ",").contains("," + packageName + ",")) {
                return;
            }
            // For a type other than 1 or 2 nothing is written, which agrees with
            // getRecordedPackages returning "" for such types.
            if (type == 1) {
                putString("KEY_HAS_AUTHOR_PAKAGE", packages + "," + packageName, PREFS_NAME);
            } else if (type == 2) {
                putString("KEY_HAS_REQUEST_PAKAGE", packages + "," + packageName, PREFS_NAME);
            }
        }
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }


    public static void setUpdateTimesLimit(int limitTimes, int type) {
        // Same mapping as getUpdateTimesLimit (1 icon, 2 signature, anything else nickname), all
        // in the shared PREFS_NAME file rather than per user.
        if (type == 1) {
            SharedPrefs.put(ICON_UPDATE_TIMES_LIMIT, limitTimes, PREFS_NAME);
        } else if (type == 2) {
            SharedPrefs.put(SIGN_UPDATE_TIMES_LIMIT, limitTimes, PREFS_NAME);
        } else {
            SharedPrefs.put(NICK_UPDATE_TIMES_LIMIT, limitTimes, PREFS_NAME);
        }
    }

    private static boolean isBirthdayLimitedInSp() {
        // Negates the stored may-change flag from the signed-in user's file; the default true
        // means not limited.
        return !SharedPrefs.get(BIRTHDAY, true, getUserSpName());
    }


    public static boolean checkSelfIntroLimitedInSp() {
        return !SharedPrefs.get(SELF_INTRO, true, getUserSpName());
    }

    public static boolean isGenderLimitedInSp() {
        // Same pattern as the other inverted reads, for the GENDER key.
        return !SharedPrefs.get(GENDER, true, getUserSpName());
    }

    public static void setBirthdayModifyLimitedCurrentUser(boolean isLimited) {
        // The ...CurrentUser setters write the inverted flag into the signed-in user's file via
        // getUserSpName. The uid-taking setters above write into the file of the given uid
        // instead.
        SharedPrefs.put(BIRTHDAY, !isLimited, getUserSpName());
    }

    public static void setCityModifyLimitedCurrentUser(boolean isLimited) {
        SharedPrefs.put(CITY, !isLimited, getUserSpName());
    }


    public static void setGenderModifyLimitedCurrentUser(boolean isLimited) {
        SharedPrefs.put(GENDER, !isLimited, getUserSpName());
    }

    public static void setIconModifyLimitedCurrentUser(boolean isLimited) {
        SharedPrefs.put(ICON, !isLimited, getUserSpName());
    }

    public static void setNickModifyLimitedCurrentUser(boolean isLimited) {
        SharedPrefs.put(NICK, !isLimited, getUserSpName());
    }

    public static void setProvinceModifyLimitedCurrentUser(boolean isLimited) {
        SharedPrefs.put(PROVINCE, !isLimited, getUserSpName());
    }

    public static void setSelfIntroModifyLimitedCurrentUser(boolean isLimited) {
        SharedPrefs.put(SELF_INTRO, !isLimited, getUserSpName());
    }

    public static boolean isPsdkTraceSwitch() {
        // Read from PREFS_NAME_DEFAULT with default false.
        return SharedPrefs.get("psdk_trace_switch", false, PREFS_NAME_DEFAULT);
    }

    public static boolean isPassportOpenMobileLoginCmcc() {
        return SharedPrefs.get("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", false, PREFS_NAME_DEFAULT);
    }

    public static void setPassportOpenMobileLoginCmcc(boolean isOpen) {
        SharedPrefs.put("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", isOpen, PREFS_NAME_DEFAULT);
    }

    public static boolean isOpenCmccMobileVerify() {
        // The verify flags for each carrier are read from PREFS_NAME with default false, separate
        // from the mobile-login switches in PREFS_NAME_DEFAULT.
        return SharedPrefs.get("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", false, PREFS_NAME);
    }

    public static void setOpenCmccMobileVerify(boolean isOpen) {
        SharedPrefs.put("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", isOpen, PREFS_NAME);
    }

    public static boolean isPassportOpenMobileLoginCtcc() {
        return SharedPrefs.get("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", false, PREFS_NAME_DEFAULT);
    }

    public static void setPassportOpenMobileLoginCtcc(boolean isOpen) {
        SharedPrefs.put("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", isOpen, PREFS_NAME_DEFAULT);
    }

    public static boolean isOpenCtccMobileVerify() {
        return SharedPrefs.get("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", false, PREFS_NAME);
    }

    public static void setOpenCtccMobileVerify(boolean isOpen) {
        SharedPrefs.put("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", isOpen, PREFS_NAME);
    }

    public static boolean isOpenCuccMobileVerify() {
        return SharedPrefs.get("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", false, PREFS_NAME);
    }

    public static void setOpenCuccMobileVerify(boolean isOpen) {
        SharedPrefs.put("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", isOpen, PREFS_NAME);
    }

    public static boolean isOpenStrictPhoneCheck() {
        // Read from PREFS_NAME_DEFAULT with default false.
        return getBoolean("psdk_open_strict_phone_check", false, PREFS_NAME_DEFAULT);
    }


    public static boolean isYouthModelEffective() {
        // Youth mode counts as effective only when the SDK config's isEnabled() is false and both
        // youth flags in PREFS_NAME_DEFAULT are true. For example, switch on and open on but
        // config enabled gives false.
        return !PassportSdkFacade.getConfig().isEnabled() && isYouthModelSwitchOn() && isYouthModelOpen();
    }

    public static boolean isYouthModelSwitchOn() {
        return getBoolean("SP_KEY_YOUTH_MODEL_SWITCH", false, PREFS_NAME_DEFAULT);
    }

    public static boolean isYouthModelOpen() {
        return getBoolean("KEY_YOUTH_MODEL_IS_OPEN", false, PREFS_NAME_DEFAULT);
    }


    public static boolean isUserInfoFromSp() {
        // Read from PREFS_NAME_DEFAULT with default false.
        return getBoolean("psdk_userinfo_from_sp", false, PREFS_NAME_DEFAULT);
    }

    public static void setNewRegUser(boolean isNewUser) {
        SharedPrefs.put("KEY_IS_NEW_REG_USER", isNewUser, PREFS_NAME);
    }

    public static boolean isNewRegUser() {
        return SharedPrefs.get("KEY_IS_NEW_REG_USER", false, PREFS_NAME);
    }

    public static void saveLoginSuccessArea(String userId, String area) {
        // A user id and an area are both required. If either is empty nothing is written, so an
        // area stored earlier for that user is kept.
        if (StringUtils.isEmpty(userId)) {
            return;
        }

        if (StringUtils.isEmpty(area)) {
            return;
        }
        String spName = buildSpName(userId);
        // Stored in the file of the given userId, not the signed-in user's file.
        SharedPrefs.put("SUCCESS_LOGIN_USER_AREA", area, spName);
    }


    /**
     * Stores the encrypted phone and e-mail of the logged in user in that user's preference file.
     */
    public static void saveLoginSuccessUser(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        // The phone and e-mail are whatever the LoginManager2 instance holds at call time, not
        // values looked up by userId. A call made after another user signs in would file that
        // user's details under userId.
        LoginManager2 instance = LoginManager2.getInstance();
        String phone = instance.getUserPhone();
        String email = instance.getUserEmail();

        String spName = buildSpName(userId);

        // Each value is passed through EncryptUtils.encrypt before storing and only written when
        // non-empty. An empty phone or e-mail leaves any earlier stored value unchanged.
        if (!StringUtils.isEmpty(phone)) {
            SharedPrefs.put("SUCCESS_LOGIN_USER_PHONE", EncryptUtils.encrypt(phone), spName);
        }

        if (!StringUtils.isEmpty(email)) {
            SharedPrefs.put("SUCCESS_LOGIN_USER_EMAIL", EncryptUtils.encrypt(email), spName);
        }

    }


    public static boolean isFingerAutoShowDialog() {
        // Default true, so the dialog shows automatically until false is written.
        return SharedPrefs.get("FINGER_AUTO_SHOW_DIALOG", true, PREFS_NAME);
    }

    public static void setFingerAutoShowDialog(boolean autoShow) {
        SharedPrefs.put("FINGER_AUTO_SHOW_DIALOG", autoShow, PREFS_NAME);
    }


    public static void setLastGuideFingerTime(long time) {
        // Per signed-in user. When signed out, getUserSpName resolves to the shared PREFS_NAME
        // file, so the time lands there.
        SharedPrefs.put(KEY_LAST_GUIDE_FINGER_TIME, time, getUserSpName());
    }

    public static long getLastGuideFingerTime() {
        return SharedPrefs.get(KEY_LAST_GUIDE_FINGER_TIME, 0L, getUserSpName());
    }

    public static String getReSnsLoginType() {
        return getString(KEY_RE_SNS_LOGIN_TYPE, "", PREFS_NAME);
    }

    public static void setReSnsLoginType(String type) {
        putString(KEY_RE_SNS_LOGIN_TYPE, type, PREFS_NAME);
    }

    public static String getUserSpName() {
        // Resolves the signed-in user's file on every call. With no user id it yields PREFS_NAME
        // itself, so per-user keys written while signed out go to the shared file.
        String userId = PBUtil.getUserId2();
        String spName = buildSpName(userId);
        return spName;
    }

    public static int getCheckFingerIntervalTime() {
        // Clamps to at least 30: nothing stored gives 0 and returns 30, a stored 10 also returns
        // 30, and a stored 45 returns 45.
        int tiem = SharedPrefs.get(KEY_CHECK_FINGER_INTERVAL_TIME, 0, PREFS_NAME);
        return Math.max(tiem, 30);
    }

    public static void setCheckFingerIntervalTime(int time) {
        SharedPrefs.put(KEY_CHECK_FINGER_INTERVAL_TIME, time, PREFS_NAME);
    }

    public static boolean isFingerAvailedWithUid() {
        // Reads from the file of getFingerUserId, so it follows the signed-in user when logged in
        // and the stored finger user id otherwise. Default true.
        return SharedPrefs.get(KEY_FINGER_IS_AVAILED_WITH_UID, true, buildSpName(getFingerUserId()));
    }

    public static boolean isFingerAlreadyRegister() {
        // Kept in the shared PREFS_NAME file, not per user; default false.
        return SharedPrefs.get(KEY_FINGER_ALREADY_REGISTER, false, PREFS_NAME);
    }

    public static void setFingerAvailedWithUid(boolean isAvailed) {
        // Writes to the same file isFingerAvailedWithUid reads, as long as login state and user id
        // do not change between the two calls.
        String uid = getFingerUserId();
        SharedPrefs.put(KEY_FINGER_IS_AVAILED_WITH_UID, isAvailed, buildSpName(uid));
    }

    public static void setFingerUserId(String uid) {
        // Remembers the uid that getFingerUserId falls back to while signed out.
        SharedPrefs.put(KEY_FINGER_USER_ID, uid, PREFS_NAME);
    }

    public static String getFingerUserId() {
        // When logged in, the live user id wins over KEY_FINGER_USER_ID. Signed out with nothing
        // stored it returns "", which buildSpName maps to PREFS_NAME.
        if (PassportSdkFacade.isLogin()) {
            return PBUtil.getUserId2();
        } else {
            return SharedPrefs.get(KEY_FINGER_USER_ID, "", PREFS_NAME);
        }
    }

    public static void setFingerPhoneNum(String phoneNum) {
        SharedPrefs.put("KEY_FINGER_PHONE_NUM", phoneNum, PREFS_NAME);
    }

    public static boolean isFidoPaySwitch() {
        return getBoolean("KEY_FIDO_PAY_SWITCH", false, PREFS_NAME);
    }

    public static void setFidoPaySwitch(boolean isOpen) {
        putBoolean("KEY_FIDO_PAY_SWITCH", isOpen, PREFS_NAME);
    }


    public static int getFingerGuidDuration() {
        // Default 0, stored in PREFS_NAME.
        return SharedPrefs.get(KEY_FINGER_GUID_DURATION, 0, PREFS_NAME);
    }

    public static void setFingerGuidDuration(int duration) {
        SharedPrefs.put(KEY_FINGER_GUID_DURATION, duration, PREFS_NAME);
    }


    public static void setOpenUserInfoGuide(Context context, boolean isOpen) {
        putBoolean(OPEN_USERINFO_GUIDE, isOpen, PREFS_NAME);
    }

    public static boolean isOpenUserInfoGuide() {
        return getBoolean(OPEN_USERINFO_GUIDE, false, PREFS_NAME);
    }

    public static boolean isOpenMasterDevice(Context context) {
        // Default true and read from PREFS_NAME_DEFAULT, unlike the other open-feature flags
        // below, which default to false.
        return getBoolean(OPEN_MASTER_DEVICE, true, PREFS_NAME_DEFAULT);
    }

    public static void setOpenMasterDevice(Context context, boolean isOpen) {
        putBoolean(OPEN_MASTER_DEVICE, isOpen, PREFS_NAME_DEFAULT);
    }


    public static boolean isOpenAccountProtect(Context context) {
        return getBoolean(OPEN_ACCOUNT_PROTECT, false, PREFS_NAME_DEFAULT);
    }

    public static void setOpenAccountProtect(Context context, boolean isOpen) {
        putBoolean(OPEN_ACCOUNT_PROTECT, isOpen, PREFS_NAME_DEFAULT);
    }


    public static boolean isOpenEditPhone(Context context) {
        return getBoolean(OPEN_EDIT_PHONE, false, PREFS_NAME_DEFAULT);
    }

    public static void setOpenEditPhone(Context context, boolean isOpen) {
        putBoolean(OPEN_EDIT_PHONE, isOpen, PREFS_NAME_DEFAULT);
    }

    public static boolean isOpenEditPwd(Context context) {
        return getBoolean(OPEN_EDIT_PWD, false, PREFS_NAME_DEFAULT);
    }

    public static void setOpenEditPwd(Context context, boolean isOpen) {
        putBoolean(OPEN_EDIT_PWD, isOpen, PREFS_NAME_DEFAULT);
    }

    public static boolean isOpenAppealSys(Context context) {
        return getBoolean(OPEN_APPEAL_SYS, false, PREFS_NAME_DEFAULT);
    }

    public static void setOpenAppealSys(Context context, boolean isOpen) {
        putBoolean(OPEN_APPEAL_SYS, isOpen, PREFS_NAME_DEFAULT);
    }

    public static String getDnsIp() {
        // Read from PREFS_NAME with default "".
        return SharedPrefs.get(KEY_DNS_IP, "", PREFS_NAME);
    }


    public static void setMobileLoginQdec(Context context, boolean isOpen) {
        putBoolean(SP_KEY_MOBILE_LOGIN_QDEC, isOpen, PREFS_NAME);
    }

    public static String getEditInfoDes() {
        return getString(KEY_EDITINFO_DES, "", PREFS_NAME);
    }

    public static void setEditInfoDes(String des) {
        putString(KEY_EDITINFO_DES, des, PREFS_NAME);
    }


    public static int getDefaultLoginSwitch(Context context) {
        // Default 1, stored in PREFS_NAME_DEFAULT. This is a separate key from DEFAULT_LOGIN_WAY,
        // which getDefaultLoginWay reads from PREFS_NAME.
        return getInt(SP_DEFAULT_LOGIN_SWITCH, 1, PREFS_NAME_DEFAULT);
    }

    public static void setDefaultLoginSwitch(Context context, int state) {
        putInt(SP_DEFAULT_LOGIN_SWITCH, state, PREFS_NAME_DEFAULT);
    }

    public static String getPhoneRegularExpression() {
        // Default "", read from PREFS_NAME_DEFAULT.
        return getString("psdk_phone_regular_expression", "", PREFS_NAME_DEFAULT);
    }

    public static String getLastRegionCode() {
        // Region code and region name are two independent keys. Each setter updates only its own,
        // so callers changing one keep the other in step themselves.
        return getString("LAST_REGION_CODE", "", PREFS_NAME_DEFAULT);
    }

    public static void setLastRegionCode(String code) {
        putString("LAST_REGION_CODE", code, PREFS_NAME_DEFAULT);
    }

    public static String getLastRegionName() {
        return getString("LAST_REGION_NAME", "", PREFS_NAME_DEFAULT);
    }

    public static void setLastRegionName(String name) {
        putString("LAST_REGION_NAME", name, PREFS_NAME_DEFAULT);
    }

    public static boolean isIconAuditing() {
        return getBoolean("key_icon_auditing", false, PREFS_NAME);
    }

    public static void setIconAuditing(boolean value) {
        putBoolean("key_icon_auditing", value, PREFS_NAME);
    }

    public static boolean isNicknameAuditing() {
        return getBoolean("key_nickname_auditing", false, PREFS_NAME);
    }

    public static void setNicknameAuditing(boolean value) {
        putBoolean("key_nickname_auditing", value, PREFS_NAME);
    }

    public static boolean isAccountManage() {
        return getBoolean("psdk_account_manage", false, PREFS_NAME);
    }

    public static void setAccountManage(boolean value) {
        putBoolean("psdk_account_manage", value, PREFS_NAME);
    }

    public static void setAutoFillClose(boolean isAutoFillOpen) {
        // Stores the argument unchanged under AUTO_FILL_CLOSE; isAutoFillClose reads it back with
        // a default of true.
        putBoolean(AUTO_FILL_CLOSE, isAutoFillOpen, PREFS_NAME);
    }

    public static boolean isAutoFillClose() {
        return getBoolean(AUTO_FILL_CLOSE, true, PREFS_NAME);
    }

    public static void setVipLevelDarkIconUrl(String darkModeUrl) {
        putString(KEY_VIP_LEVEL_DARK_ICON_URL, darkModeUrl, PREFS_NAME);
    }

    public static void setVipLevelLightIconUrl(String lightModeUrl) {
        putString(KEY_VIP_LEVEL_LIGHT_ICON_URL, lightModeUrl, PREFS_NAME);
    }

    /**
     * Returns the stored dark or light VIP level icon url, or a built-in default when none is stored.
     */
    public static String getVipLevelIconUrl() {
        // Takes the dark-icon key when StringUtils2.isValid accepts the app context and the
        // light-icon key otherwise. In either branch an empty stored url is replaced by a fixed
        // default, so the result is never empty.
        if (StringUtils2.isValid(PassportSdkFacade.getAppContext())) {
            String url = getString(KEY_VIP_LEVEL_DARK_ICON_URL, "", PREFS_NAME);
            if (StringUtils2.isEmpty(url)) {
                return "http://images.example/vip/level_dark_icon.png";
            }
            return url;
        } else {
            String url = getString(KEY_VIP_LEVEL_LIGHT_ICON_URL, "", PREFS_NAME);
            if (StringUtils2.isEmpty(url)) {
                return "http://images.example/vip/level_light_icon.png";
            }
            return url;
        }
    }

    public static String getAreaCodeMsg() {
        return getString(KEY_AREA_CODE_MSG, "", PREFS_NAME);
    }

    public static void setAreaCodeMsg(String areaCodeJson) {
        putString(KEY_AREA_CODE_MSG, areaCodeJson, PREFS_NAME);
    }

    public static long getAreaCodeMsgRecordTime() {
        // Record time for the area-code message, default 0L, stored with the long wrappers.
        return getLong("KEY_AREA_CODE_MSG_RECORD_TIME", 0L, PREFS_NAME);
    }

    public static void setAreaCodeMsgRecordTime(long time) {
        putLong("KEY_AREA_CODE_MSG_RECORD_TIME", time, PREFS_NAME);
    }

    public static boolean isRecordSyncCookieResult() {
        return getBoolean(KEY_RECORD_SYNC_COOKIE_RESULT, false, PREFS_NAME);
    }

    public static void setRecordSyncCookieResult(boolean isRecord) {
        putBoolean(KEY_RECORD_SYNC_COOKIE_RESULT, isRecord, PREFS_NAME);
    }

    public static String getThirdPartyImportMsg() {
        // Reads with SharedPrefs.get directly while the setter goes through putString; both use
        // the same key and PREFS_NAME.
        return SharedPrefs.get(KEY_THIRD_PARTY_IMPORT_MSG, "", PREFS_NAME);
    }

    public static void setThirdPartyImportMsg(String msg) {
        putString(KEY_THIRD_PARTY_IMPORT_MSG, msg, PREFS_NAME);
    }

    public static String getThirdLoginMsg() {
        return SharedPrefs.get(KEY_THIRD_LOGIN_MSG, "", PREFS_NAME);
    }

    public static void setThirdLoginMsg(String msg) {
        putString(KEY_THIRD_LOGIN_MSG, msg, PREFS_NAME);
    }

    public static void setTranLoginControlDataInfo(int value) {
        // Int value in PREFS_NAME; the getter defaults to 0.
        SharedPrefs.put(TRAN_LOGIN_CONTORL_DATA_INFO, value, PREFS_NAME);
    }

    public static int getTranLoginControlDataInfo() {
        return SharedPrefs.get(TRAN_LOGIN_CONTORL_DATA_INFO, 0, PREFS_NAME);
    }

    public static void setConfirmSaveInfoWhenLogout(String valueJson) {
        putString(CONFIRM_SAVE_INFO_WHEN_LOGOUT, valueJson, PREFS_NAME);
    }


    /**
     * Per-user preference file name; falls back to the shared file when there is no user id.
     */
    public static String buildSpName(String userId) {
        String spName;
        // Concatenates without a separator. For example, user id "12345" gives PREFS_NAME followed
        // by 12345, and an empty id gives PREFS_NAME itself, so signed-out per-user data shares
        // the global file.
        if (!StringUtils2.isEmpty(userId)) {
            spName = PREFS_NAME + userId;
        } else {
            spName = PREFS_NAME;
        }
        return spName;
    }

    public static void setLastUserDeviceType(String type) {
        // Stored in PREFS_NAME; getLastUserDeviceType returns "" when unset.
        SharedPrefs.put(KEY_LAST_USER_DEVICE_TYPE, type, PREFS_NAME);
    }

    public static String getLastUserDeviceType() {
        return SharedPrefs.get(KEY_LAST_USER_DEVICE_TYPE, "", PREFS_NAME);
    }


    private static void putString(String key, String value, String spName) {
        // The typed wrappers fix which SharedPrefs overload each call site uses, so every key is
        // written and read with one consistent value type.
        SharedPrefs.put(key, value, spName);
    }

    private static void putBoolean(String key, boolean value, String spName) {
        SharedPrefs.put(key, value, spName);
    }

    private static String getString(String key, String defaultValue, String spName) {
        return SharedPrefs.get(key, defaultValue, spName);
    }

    private static boolean getBoolean(String key, boolean defaultValue, String spName) {
        return SharedPrefs.get(key, defaultValue, spName);
    }

    private static void putInt(String key, int value, String spName) {
        SharedPrefs.put(key, value, spName);
    }

    private static int getInt(String key, int defaultValue, String spName) {
        return SharedPrefs.get(key, defaultValue, spName);
    }

    public static void setLastCheckAuthCookieTime(long time) {
        // Long timestamp in PREFS_NAME; getLastCheckAuthCookieTime defaults to 0L.
        putLong(PSDK_LAST_CHECK_AUTHCOOKIE_TIME, time, PREFS_NAME);
    }

    public static long getLastCheckAuthCookieTime() {
        return getLong(PSDK_LAST_CHECK_AUTHCOOKIE_TIME, 0L, PREFS_NAME);
    }

    /**
     * Writes a boolean under the same key that {@link #setCheckFingerTime(long)} uses for a time.
     */
    public static void setCheckFingerFlag(boolean value){
        putBoolean("check_finger_time", value, PREFS_NAME);
    }

    public static long getCheckFingerTime(){
        // Read as a long with default 0L from PREFS_NAME.
        return getLong("check_finger_time", 0L, PREFS_NAME);
    }

    public static void setCheckFingerTime(long time){
        putLong("check_finger_time", time, PREFS_NAME);
    }

    public static void setBaiduLoginType(String value) {
        // Uses the key psdk_baidu_login_type. saveBaiduLoginType further down writes
        // BAIDU_LOGIN_TYPE, which is a different entry.
        SharedPrefs.put("psdk_baidu_login_type", value, PREFS_NAME);
    }

    private static void putLong(String key, long value, String spName) {
        SharedPrefs.put(key, value, spName);
    }
    private static long getLong(String key, long defaultValue, String spName) {
        return SharedPrefs.get(key, defaultValue, spName);
    }


    // region the reads and writes the screens call under these names

    public static String getCurrentUserSpName() {
        // Same result as getUserSpName, re-evaluated from the signed-in user on each call.
        return getUserSpName();
    }

    public static String getSpNameByUid(String uid) {
        // getSpNameByUid and getSpNameByUserId both resolve to buildSpName, so they yield
        // identical names for the same id.
        return buildSpName(uid);
    }

    public static String getSpNameByUserId(String userId) {
        return buildSpName(userId);
    }

    public static String getUserId() {
        // The signed-in user id as PBUtil reports it, the same source that getUserSpName builds
        // per-user file names from.
        return PBUtil.getUserId2();
    }

    public static boolean isVip() {
        // Delegates to PBUtil; nothing is read from preferences here.
        return PBUtil.isVipUser();
    }

    public static boolean isIconModifyLimitedOfCurrentUser() {
        return isIconModifyLimited();
    }

    public static void setIconModifyLimitedOfCurrentUser(boolean limited) {
        // Writes into the file named after the signed-in user's id, so it matches
        // isIconModifyLimitedOfCurrentUser as long as that id stays the same. With an empty id
        // both fall back to PREFS_NAME.
        setIconModifyLimited(limited, PBUtil.getUserId2());
    }

    /** When the field (1 icon, 2 sign, other nickname) may be changed again (ms). */
    public static long getNextUpdateTime(int field) {
        // Delegates to getHasPackage, which reads the next-update times written by
        // setNextUpdateTime for the signed-in user.
        return getHasPackage(field);
    }

    /** How many more times the nickname may be changed (the server's limit). */
    public static int getNickUpdateLimit(int defaultValue) {
        // Reads NICK_UPDATE_LIMIT from the signed-in user's file with the caller's default. This
        // is a different entry from NICK_UPDATE_TIMES_LIMIT, which getUpdateTimesLimit reads from
        // PREFS_NAME.
        return SharedPrefs.get("NICK_UPDATE_LIMIT", defaultValue, getUserSpName());
    }

    /** The third-party way the last sign-in began with, kept until it ends. */
    public static String getThirdLoginTag() {
        // Stored under THIRD_LOGIN_TAG in PREFS_NAME, separate from KEY_THIRD_LOGIN_MSG.
        return getString("THIRD_LOGIN_TAG", "", PREFS_NAME);
    }

    public static void setThirdLoginTag(String tag) {
        putString("THIRD_LOGIN_TAG", tag, PREFS_NAME);
    }

    /** The default sign-in way the switches name (0: SMS). */
    public static int getDefaultLoginWay(Context context) {
        // Reads DEFAULT_LOGIN_WAY from PREFS_NAME with default 0, independent of
        // SP_DEFAULT_LOGIN_SWITCH in PREFS_NAME_DEFAULT.
        return SharedPrefs.get("DEFAULT_LOGIN_WAY", 0, PREFS_NAME);
    }

    public static boolean isAppealSysOpen(Context context) {
        // Delegates to PassportSpUtils in com.iqiyi.passportsdk.utils, so the value comes from
        // that class, not from isOpenAppealSys here.
        return com.iqiyi.passportsdk.utils.PassportSpUtils.isOpenAppealSys(context);
    }

    public static boolean isMobileLoginOpen() {
        // These carrier checks pass the app context from PassportSdkFacade to PassportSpUtils.
        // They do not read this class's PASSPORT_OPEN_MOBILE_LOGIN keys directly.
        return com.iqiyi.passportsdk.utils.PassportSpUtils.isOpenMobileLogin(PassportSdkFacade.getAppContext());
    }

    public static boolean isCmccLoginOpen() {
        return com.iqiyi.passportsdk.utils.PassportSpUtils.isOpenMobileLoginCMCC(PassportSdkFacade.getAppContext());
    }

    public static boolean isCuccLoginOpen() {
        return com.iqiyi.passportsdk.utils.PassportSpUtils.isOpenMobileLoginCUCC(PassportSdkFacade.getAppContext());
    }

    public static boolean isCtccLoginOpen() {
        return com.iqiyi.passportsdk.utils.PassportSpUtils.isOpenMobileLoginCTCC(PassportSdkFacade.getAppContext());
    }

    /** One-tap sign-in only with mobile data on. */
    public static boolean isNeedJudgeDataOn() {
        return com.iqiyi.passportsdk.utils.PassportSpUtils.getMobileLoginDATA(PassportSdkFacade.getAppContext());
    }

    public static boolean isFingerLoginSwitchOn() {
        // Delegates to PassportSpUtils, not to the local isFingerLoginEnable.
        return com.iqiyi.passportsdk.utils.PassportSpUtils.isFingerLoginEnable();
    }

    public static boolean isUseSelfFingerKeystore() {
        // Same value as isUseIqiyiFingerKeystore.
        return isUseIqiyiFingerKeystore();
    }

    public static boolean isYouthModel() {
        // YOUTH_MODEL in PREFS_NAME is independent of the two flags that isYouthModelEffective
        // combines from PREFS_NAME_DEFAULT.
        return getBoolean("YOUTH_MODEL", false, PREFS_NAME);
    }

    public static boolean isCookieSyncRecorded() {
        // COOKIE_SYNC_RECORDED is a separate key from KEY_RECORD_SYNC_COOKIE_RESULT, which
        // isRecordSyncCookieResult reads.
        return getBoolean("COOKIE_SYNC_RECORDED", false, PREFS_NAME);
    }

    // The switches of the SDK's config answer (PBAPI).

    public static void saveMobileAppKeyTime(long time) {
        // Stored through putLong, so a reader must ask for a long to get the same typed entry
        // back.
        putLong("MOBILE_APPKEY_TIME", time, PREFS_NAME);
    }

    public static void saveCmccConfig(String config) {
        // Stored as given under CMCC_CONFIG in PREFS_NAME.
        putString("CMCC_CONFIG", config, PREFS_NAME);
    }

    public static void saveBaiduLoginType(String type) {
        putString("BAIDU_LOGIN_TYPE", type, PREFS_NAME);
    }

    public static void saveAccountManageEnabled(boolean enabled) {
        // ACCOUNT_MANAGE_ENABLED is separate from psdk_account_manage, which isAccountManage
        // reads.
        putBoolean("ACCOUNT_MANAGE_ENABLED", enabled, PREFS_NAME);
    }

    /** The message tips that PBAPI.requestStrategy saved ("" until then). */
    public static String getMsgTip() {
        return getString("MSG_TIP", "", PREFS_NAME);
    }

    public static void saveMsgTip(String tip) {
        // Writes the MSG_TIP entry that getMsgTip reads from PREFS_NAME.
        putString("MSG_TIP", tip, PREFS_NAME);
    }

    public static void saveWhiteUrlList(String list) {
        // Written unconditionally, unlike setWebViewUrlListWhite, which ignores empty input. It
        // also uses the WHITE_URL_LIST key rather than WEB_VIEW_URL_LIST_WHITE.
        putString("WHITE_URL_LIST", list, PREFS_NAME);
    }

    // endregion
}
