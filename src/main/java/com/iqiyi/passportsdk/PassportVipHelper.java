package com.iqiyi.passportsdk;

import android.net.Uri;
import android.util.Pair;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PsdkConfigManager;

/**
 * The signed-in user's VIP states (the main, fun, tennis and sport memberships, and any by its
 * service code), profile values and the device-lock switches, as the module api and the screens
 * read them. The states are those of PassportUtil/PBUtil over the current user.
 */
public class PassportVipHelper {

    private PassportVipHelper() {
    }

    private static UserInfo.LoginResponse response() {
        UserInfo user = PassportSdkFacade.getCurrentUser();
        return PassportUtil.isLogin(user) ? user.getLoginResponse() : null;
    }

    // region main membership

    public static boolean isVipMember2() {
        return PassportUtil.isMainlandVip();
    }

    public static boolean isSpecialVip() {
        return PassportUtil.isBaiyinVip();
    }

    public static boolean isPremiumVip() {
        return PassportUtil.isBaijinVip();
    }

    public static boolean isVipTier6() {
        return PassportUtil.isTaiwanVip();
    }

    public static boolean isVipTier16() {
        return PassportUtil.isStudentVip();
    }

    public static boolean isVipExpired() {
        return PassportUtil.isVipExpired();
    }

    /** Suspended (for now or for ever). */
    public static boolean isVipAvailable() {
        return PassportUtil.isVipSuspended();
    }

    /** Suspended for ever. */
    public static boolean isVipSuspended() {
        return PassportUtil.isVipSuspendedForever();
    }

    /** Suspended for now. */
    public static boolean isVipInactive() {
        return PassportUtil.isVipSuspendedNow();
    }

    /** Sets a suspended-for-now membership back to normal. */
    public static void activateVip() {
        PBUtil.activateVip();
    }

    public static String getVipExpireTime() {
        return PassportUtil.getVipDeadline();
    }

    public static long getVipDeadline() {
        return PBUtil.getVipValidity();
    }

    public static String getVipList() {
        return PassportUtil.getAllVipTypes();
    }

    public static UserInfo.VipListBean getFirstValidVip() {
        return PBUtil.getFirstValidVip();
    }

    public static String getVipLevel() {
        UserInfo.LoginResponse response = response();
        return response == null || response.vip == null ? "" : response.vip.level;
    }

    /** The server could not give the VIP states (A00301). */
    public static boolean isA00301Vip() {
        return PassportUtil.isGetVipFailed();
    }

    /** The user info is the degraded (cached) copy. */
    public static boolean isDegraded() {
        UserInfo.LoginResponse response = response();
        return response != null && response.isDegrade;
    }

    // endregion

    // region fun, tennis and sport memberships

    public static boolean isFunVipSpecial() {
        return PassportUtil.isFunVip();
    }

    public static boolean isFunVipExpired() {
        return PassportUtil.isFunVipExpired();
    }

    public static boolean isFunVipSuspended() {
        return PassportUtil.isFunVipSuspendedForever();
    }

    public static boolean isFunVipAvailable() {
        return PassportUtil.isFunVipSuspended();
    }

    public static boolean isFunVipActive() {
        return PassportUtil.isFunVIPSuspendedTem();
    }

    public static String getFunVipExpire() {
        return PassportUtil.getFunVipDeadline();
    }

    public static boolean isTennisVipSpecial() {
        return PassportUtil.isTennisVip();
    }

    public static boolean isTennisVipExpired() {
        return PassportUtil.isTennisVipExpired();
    }

    public static boolean isTennisVipSuspended() {
        return PassportUtil.isTennisVipSuspendedForever();
    }

    public static boolean isTennisVipAvailable() {
        return PassportUtil.isTennisVipSuspended();
    }

    public static boolean isTennisVipActive() {
        return PassportUtil.isTennisVIPSuspendedTem();
    }

    public static String getTennisVipExpire() {
        return PassportUtil.getTennisVipDeadline();
    }

    public static boolean isSportVipPremium() {
        return PassportUtil.isSportVip();
    }

    public static boolean isSportVipExpired() {
        return PassportUtil.isSportVipExpired();
    }

    public static boolean isSportVipSuspended() {
        return PassportUtil.isSportVipSuspendedForever();
    }

    public static boolean isSportVipAvailable() {
        return PassportUtil.isSportVipSuspended();
    }

    public static boolean isSportVipActive() {
        return PassportUtil.isSportVIPSuspendedTem();
    }

    public static boolean isSportVipAutoRenew() {
        return PassportUtil.isSportVipAutoRenew();
    }

    public static String getSportVipExpire() {
        return PassportUtil.getSportVipDeadline();
    }

    public static String getSportVipType() {
        return PassportUtil.getSportVipSurplus();
    }

    // endregion

    // region any membership by its service code

    private static UserInfo.VipListBean vip(String serviceCode) {
        return PBUtil.findVipBean(serviceCode);
    }

    public static boolean isVipAutoRenew(String serviceCode) {
        UserInfo.VipListBean bean = vip(serviceCode);
        return bean != null && "1".equals(bean.autoRenew);
    }

    /** Suspended: a status other than valid (1) and expired (3). */
    public static boolean isVipActiveFor(String serviceCode) {
        UserInfo.VipListBean bean = vip(serviceCode);
        return bean != null && !"1".equals(bean.status) && !"3".equals(bean.status);
    }

    /** Expired (status 3). */
    public static boolean isVipStatusThree(String serviceCode) {
        UserInfo.VipListBean bean = vip(serviceCode);
        return bean != null && "3".equals(bean.status);
    }

    public static String getVipNameOf(String serviceCode) {
        UserInfo.VipListBean bean = vip(serviceCode);
        return bean == null ? "" : bean.level;
    }

    public static String getVipStatusOf(String serviceCode) {
        UserInfo.VipListBean bean = vip(serviceCode);
        return bean == null ? "" : bean.status;
    }

    /** The days left. */
    public static String getVipProductOf(String serviceCode) {
        UserInfo.VipListBean bean = vip(serviceCode);
        return bean == null ? "" : bean.surplus;
    }

    public static String getVipExpireOf(String serviceCode) {
        UserInfo.VipListBean bean = vip(serviceCode);
        return bean == null ? "" : bean.deadline;
    }

    // endregion

    // region profile and sign-in

    public static String getAuthCookie() {
        return PBUtil.getCookieQencry();
    }

    public static String getUserPhoneNumber() {
        return PBUtil.getPhone();
    }

    public static String getGender() {
        return PassportUtil.getGender();
    }

    public static String getBirthday() {
        return PassportUtil.getBirthday();
    }

    public static boolean isEmailActivated() {
        return PassportUtil.isEmailActivite();
    }

    /** The account name the user last signed in with. */
    public static String getCurrentUserAccount() {
        UserInfo user = PassportSdkFacade.getCurrentUser();
        return user == null ? "" : user.getUserAccount();
    }

    /** The phone-verification state of the account (1: verified). */
    public static int getLoginType() {
        return PassportUtil.getVerificationState();
    }

    /** Reads the user info again from the server with the current cookie. */
    public static void refreshLoginInfo() {
        String cookie = getAuthCookie();
        if (cookie != null && cookie.length() > 0) {
            PassportSdkFacade.login(cookie, null);
        }
    }

    public static String getCaptchaUrl(boolean refresh) {
        return PassportUtil.getLoginVcodeUrl(refresh);
    }

    public static String getBindPhoneUrl() {
        return PassportUtil.getBindPhoneH5Url();
    }

    public static String getNewDeviceVerifyUrl() {
        return PassportUtil.getNewDeviceH5Url();
    }

    public static Uri buildQrLoginUri(String logoUrl, String token, int action) {
        return PassportUtil.getLoginQrcodeURI(logoUrl, token, action);
    }

    /** The China Mobile one-tap sign-in app id and key. */
    public static Pair<String, String> getCmccAppCredentials() {
        PsdkConfigManager.ThirdPartyKeys keys = PsdkConfigManager.getInstance().getThirdPartyKeys();
        return keys == null ? new Pair<String, String>("", "")
                : new Pair<>(keys.mobileAppId, keys.mobileAppKey);
    }

    public static Pair<String, String> getMobileLoginKeyPair() {
        return getCmccAppCredentials();
    }

    // endregion

    // region device lock switches

    public static boolean isDeviceSupported() {
        return PassportUtil.isOpenMasterDevice();
    }

    public static boolean canUseDeviceFeature() {
        return PassportUtil.isOpenAccountProtect();
    }

    public static boolean isDeviceCapable() {
        return PassportUtil.isOpenEditPhone();
    }

    // endregion
}
