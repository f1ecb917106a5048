/*
 * Wraps PBSP key-value storage for passport flags. Profile-completion flags (NICK, ICON, BIRTHDAY,
 * GENDER, SELF_INTRO) live in a per-user store and are saved inverted: true means nothing to
 * complete, and a missing key reads as true. Switches for fingerprint, FIDO, keystore, qdec,
 * cookie sync and the authcookie check time live in the shared passport store. The iOS switch and
 * its duration come from "default_sharePreference".
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;

import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.db.PBSP;

public class PBSpUtil {
    //记录同步cookie的结果：成功或失败
    public static void setSyncCookieResult(boolean success) {
        PBSP.saveKeyValue("KEY_RECORD_SYNC_COOKIE_RESULT", success, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean getSyncCookieResult() {
        return PBSP.getValue("KEY_RECORD_SYNC_COOKIE_RESULT", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 检查用户是否需要同时完善头像和昵称
     */
    public static boolean isNeedNickAndIcon() {
        // The non-short-circuit & reads both keys. The result is true only when neither nickname
        // nor icon is stored as done, so a user with no stored flags gets false.
        return !PBSP.getValue("NICK", true, getSpNameUserId()) & !PBSP.getValue("ICON", true, getSpNameUserId());
    }
    /**
     * 检查用户是否需要完善昵称
     */
    public static boolean isNeedNickname() {
        // A missing NICK key reads as true (done), so a user never flagged is not asked for a
        // nickname.
        return !PBSP.getValue("NICK", true, getSpNameUserId());
    }
    /**
     * 检查用户是否需要完善头像
     */
    public static boolean isNeedIcon() {
        return !PBSP.getValue("ICON", true, getSpNameUserId());
    }

    /**
     * 检查用户是否需要完善生日信息
     */
    public static boolean isNeedBirth() {
        // Always false, whatever setNeedBirth stored; isNeedGender does the same for gender.
        return false;
    }

    /**
     * 检查用户是否需要完善性别信息
     */
    public static boolean isNeedGender() {
        return false;
    }
    /**
     * isic 设置头像补全标识
     * @param need  true表示需要补，false表示不需要补。 sp 为true表示不需要补，false表示需要补
     */
    public static void setNeedIcon(boolean need) {
        // need=true stores false. The one-argument overloads write to the signed-in user's store,
        // and the userId overloads write to the named user's store.
        PBSP.saveKeyValue("ICON", !need, getSpNameUserId());
    }

    /**
     * isic 设置头像补全标识
     * @param need  true表示需要补，false表示不需要补。 sp 为true表示不需要补，false表示需要补
     */
    public static void setNeedIcon(boolean need, String userId) {
        PBSP.saveKeyValue("ICON", !need, getSpNameUserId(userId));
    }

    /**
     * isic 设置昵称补全标识
     * @param need  true表示需要补，false表示不需要补。 sp 为true表示不需要补，false表示需要补
     */
    public static void setNeedNickname(boolean need) {
        PBSP.saveKeyValue("NICK", !need, getSpNameUserId());
    }

    /**
     * isic 设置昵称补全标识
     * @param need  true表示需要补，false表示不需要补。 sp 为true表示不需要补，false表示需要补
     */
    public static void setNeedNickname(boolean need, String userId) {
        PBSP.saveKeyValue("NICK", !need, getSpNameUserId(userId));
    }

    public static void setNeedBirth(boolean need) {
        PBSP.saveKeyValue("BIRTHDAY", !need, getSpNameUserId());
    }

    /**
     * isic 设置生日补全标识
     * @param need  true表示需要补，false表示不需要补。 sp 为true表示不需要补，false表示需要补
     */
    public static void setNeedBirth(boolean need, String userId) {
        PBSP.saveKeyValue("BIRTHDAY", !need, getSpNameUserId(userId));
    }

    /**
     * isic 设置性别补全标识
     * @param need  true表示需要补，false表示不需要补。 sp 为true表示不需要补，false表示需要补
     */
    public static void setNeedGender(boolean need) {
        PBSP.saveKeyValue("GENDER", !need, getSpNameUserId());
    }

    /**
     * isic 设置性别补全标识
     * @param need  true表示需要补，false表示不需要补。 sp 为true表示不需要补，false表示需要补
     */
    public static void setNeedGender(boolean need, String userId) {
        PBSP.saveKeyValue("GENDER", !need, getSpNameUserId(userId));
    }

    /**
     * isic 设置个人介绍补全标识
     * @param need  true表示需要补，false表示不需要补。 sp 为true表示不需要补，false表示需要补
     */
    public static void setNeedSelfIntro(boolean need, String userId) {
        PBSP.saveKeyValue("SELF_INTRO", !need, getSpNameUserId(userId));
    }

    /** Whether the signed-in user is still to write a self introduction (stored inverted, as the others). */
    public static boolean isNeedSelfIntro() {
        return !PBSP.getValue("SELF_INTRO", true, getSpNameUserId());
    }

    public static String getSpNameUserId() {
        return getSpNameUserId(PBUtil.getUserId());
    }

    /**
     * For userId "123" the store is "com.iqiyi.passportsdk.SharedPreferences123". An id that
     * PBUtils.isEmpty reports as empty maps to the shared store itself, so flags written with no
     * user land beside the global switches.
     */
    public static String getSpNameUserId(String userId) {
        //如果id为空则返回原本名称，如果能获取ID则返回当前ID的SP名称
        return PBUtils.isEmpty(userId) ? "com.iqiyi.passportsdk.SharedPreferences" :
                ("com.iqiyi.passportsdk.SharedPreferences" + userId);
    }

    //保存fido登录的开关状态
    public static void setOpenFidoLogin(boolean isOpen) {
        PBSP.saveKeyValue("fido_login", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    //获取fido登录的开关状态,True:打开，false:关闭
    public static boolean isOpenFidoLogin() {
        // An unwritten switch reads as false here and in the other fingerprint, FIDO and keystore
        // reads.
        return PBSP.getValue("fido_login", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    //获取指纹支付的开关状态,True:打开，false:关闭
    public static boolean isOpenFingerPay() {
        return PBSP.getValue("KEY_FIDO_PAY_SWITCH", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenKeystoreLogin() {
        return PBSP.getValue("keystore_login", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    //保存keystore登录的开关状态
    public static void setOpenkeysotreLogin(boolean isOpen) {
        PBSP.saveKeyValue("keystore_login", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    //保存指纹检查的时间
    public static void setCheckFingerTime(long time) {
        // Stored as a long; resetFingerLogin passes 0.
        PBSP.saveKeyValue("check_finger_time", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    //判断本地是否有指纹登录功能
    public static boolean isFingerLoginEnable() {
        return PBSP.getValue("FINGER_LOGIN_ENABLE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 是否获取qdec参数
     *
     * @return 是否获取qdec
     */
    public static boolean isPassportMobileLoginObtaiinQdsc() {
        // Defaults to true, so PBEncrypt's mobile-login signing asks for qd_ec until this key is
        // written as false.
        return PBSP.getValue("SP_KEY_MOBILE_LOGIN_QDEC", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isOpenSwitchFromIos(Context context) {
        // Read from "default_sharePreference" rather than the passport store, defaulting to true.
        // getIosSwitchDuration reads the same store with default 0.
        return PBSP.getValue("PSDK_IOS_SWITCH", true, "default_sharePreference");
    }

    //保存上次检查authcookie的时间，那毫秒为单位
    public static void setLastCheckAuthcookieTime(long time) {
        // The value is in milliseconds; an unwritten value reads as 0L.
        PBSP.saveKeyValue("PSDK_LAST_CHECK_AUTHCOOKIE_TIME", time, "com.iqiyi.passportsdk.SharedPreferences");
    }

    //或上次检查authcookie的时间，那毫秒为单位
    public static long getLastCheckAuthcookieTime() {
        return PBSP.getValue("PSDK_LAST_CHECK_AUTHCOOKIE_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getIosSwitchDuration() {
        return PBSP.getValue("PSDK_IOS_SWITCH_DURATION", 0, "default_sharePreference");
    }

    public static void setLastUserIdWhenLogout(String userId) {
        // Kept in the shared store rather than a per-user one, so it can be read without knowing a
        // user id; setLastUserPhoneWhenLogout does the same for the phone.
        PBSP.saveKeyValue("KEY_FINGER_USER_ID", userId, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setLastUserPhoneWhenLogout(String phone) {
        PBSP.saveKeyValue("KEY_FINGER_PHONE_NUM", phone, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 存储指纹是否已注册
     *
     * @param registered 是否注册
     */
    public static void saveFingerLoginAvailableSign(boolean registered) {
        // Uses the same key and store that PBFingerSDKLoginHelper's wrappers delegate to; an
        // unwritten value reads as false.
        PBSP.saveKeyValue("KEY_FINGER_ALREADY_REGISTER", registered, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 获取指纹注册信息
     *
     * @return true:已注册 false:未注册
     */
    public static boolean getFingerLoginAvailableSign() {
        return PBSP.getValue("KEY_FINGER_ALREADY_REGISTER", false, "com.iqiyi.passportsdk.SharedPreferences");
    }
}
