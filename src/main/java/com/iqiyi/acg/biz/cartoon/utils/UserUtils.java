package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DeviceIdUtil;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.utils.AppUserUtils;

/**
 * The user helper the comic, lightning and player screens import: AppUserUtils (login state, user
 * id, cache keys, request params) under the name they use, with the user's profile and membership
 * and the ways to the login, fun-membership and charge pages.
 */
public class UserUtils extends AppUserUtils {

    /** The logged-in user's id; "0" when nobody is logged in. */
    public static String getUserId() {
        return UserInfoModule.getUserId();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static String getUserName() {
        return UserInfoModule.getUserName();
    }

    public static String getUserIcon() {
        return UserInfoModule.getUserIcon();
    }

    public static String getUserAuthCookie() {
        return UserInfoModule.getAuthCookie();
    }

    public static boolean hasGeneralAuth() {
        return UserInfoModule.isGeneralAuth();
    }

    /** 包月会员 */
    public static boolean isVipValid() {
        return UserInfoModule.isVipValid();
    }

    public static boolean isVip() {
        return isVipValid();
    }

    /** 泛会员 */
    public static boolean isFunVip() {
        return UserInfoModule.getCurrentUserInfo().isFun;
    }

    public static boolean isFunUser() {
        return isFunVip();
    }

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId(AppGlobals.appContext);
    }

    public static String getImei(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    public static String getSizedImageUrl(String url, String sizeSuffix) {
        return ImageUtils.getSizedImageUrl(url, sizeSuffix);
    }

    public static void userLogin(Context context) {
        UserInfoModule.login(context);
    }

    public static void goLogin(Context context) {
        userLogin(context);
    }

    /** The fun-membership page ("my_fun"). */
    public static void chargeByFun(Context context) {
        Router.route(context, "my_fun", null);
    }

    public static void openVip(Context context) {
        chargeByFun(context);
    }

    public static void openVipPage(Context context) {
        chargeByFun(context);
    }

    public static void openVipCenter(Context context) {
        chargeByFun(context);
    }

    public static void goOpenFunVip(Context context) {
        chargeByFun(context);
    }

    public static void toBuyVip(Context context) {
        chargeByFun(context);
    }

    /** The charge page of the reader pay component. */
    public static void toRecharge(Context context) {
        ReaderPayHelper.INSTANCE.charge(context);
    }

    public static void openRecharge(Context context) {
        toRecharge(context);
    }

    public static void goRecharge(Context context) {
        toRecharge(context);
    }
}
