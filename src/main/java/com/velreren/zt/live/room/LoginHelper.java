package com.velreren.zt.live.room;

import android.content.Context;

import com.velreren.zt.live.base.LiveConfig;
import com.velreren.zt.live.base.auth.LiveAuthProvider;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.auth.QLUserInfo;

import java.util.ArrayList;

/**
 * The signed-in user and the host's pages, as the live modules read them: each answer comes from
 * the account and the settings that the host handed to {@link RoomRouter#init}. Before that,
 * nobody is signed in.
 */
public final class LoginHelper {
    private LoginHelper() {
    }

    private static QLUserInfo user() {
        LiveAuthProvider provider = RoomRouter.getAuthProvider();
        return provider != null && provider.isLogin() ? provider.getUserInfo() : null;
    }

    public static boolean isLogin() {
        LiveAuthProvider provider = RoomRouter.getAuthProvider();
        return provider != null && provider.isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /** The signed-in user's id, or "" when nobody is signed in. */
    public static String getUserId() {
        QLUserInfo user = user();
        return user != null && user.getUserId() != null ? user.getUserId() : "";
    }

    public static String getLoginUserId() {
        return getUserId();
    }

    public static String getUserName() {
        QLUserInfo user = user();
        return user != null ? user.getUserName() : null;
    }

    public static String getNickName() {
        return getUserName();
    }

    public static String getNickname() {
        return getUserName();
    }

    public static String getLoginNickname() {
        return getUserName();
    }

    public static String getUserIcon() {
        QLUserInfo user = user();
        return user != null ? user.getUserIcon() : null;
    }

    public static String getAvatarUrl() {
        return getUserIcon();
    }

    /** The passport cookie of the signed-in user, or null. */
    public static String getAuthCookie() {
        LiveAuthProvider provider = RoomRouter.getAuthProvider();
        return provider != null && provider.isLogin() ? provider.getAuthCookie() : null;
    }

    public static String getAuthToken() {
        return getAuthCookie();
    }

    public static String getLoginToken() {
        return getAuthCookie();
    }

    public static String getAuthKey() {
        return getAuthCookie();
    }

    /** The user's VIP types, or null when the user has none. */
    public static ArrayList<Integer> getVipTypes() {
        LiveAuthProvider provider = RoomRouter.getAuthProvider();
        return provider != null && provider.isLogin() ? provider.getVipTypes() : null;
    }

    public static boolean isVipUser() {
        ArrayList<Integer> types = getVipTypes();
        return types != null && !types.isEmpty();
    }

    public static String getDeviceId() {
        LiveConfig config = RoomRouter.getLiveConfig();
        return config != null ? config.getDeviceId() : null;
    }

    public static String getQyId() {
        return getDeviceId();
    }

    public static String getAppVersion() {
        LiveConfig config = RoomRouter.getLiveConfig();
        return config != null ? config.getAppVersion() : null;
    }

    public static String getPlatform() {
        LiveConfig config = RoomRouter.getLiveConfig();
        return config != null ? config.getPlatformType() : null;
    }

    /** The business (channel) id that the host set. */
    public static String getCid() {
        LiveConfig config = RoomRouter.getLiveConfig();
        return config != null ? config.getBusinessId() : null;
    }

    /** The live modules' own version: that of the live player build. */
    public static String getPluginVersion() {
        return com.velreren.zt.live.player.impl.qy.BuildConfig.VERSION_NAME;
    }

    public static String getZtVersion() {
        return getPluginVersion();
    }

    public static void login(Context context) {
        LiveAuthProvider provider = RoomRouter.getAuthProvider();
        if (provider != null && context != null) {
            provider.toLogin(context);
        }
    }

    public static void toLogin(Context context) {
        login(context);
    }

    public static void startLogin(Context context) {
        login(context);
    }

    public static void startPay(Context context, QLPayConfig config) {
        LiveAuthProvider provider = RoomRouter.getAuthProvider();
        if (provider != null && context != null) {
            provider.toCashier(context, config);
        }
    }

    public static void openCashier(Context context, QLPayConfig config) {
        startPay(context, config);
    }

    public static void toPay(Context context, QLPayConfig config) {
        startPay(context, config);
    }

    public static void toVipCashier(Context context, QLPayConfig config) {
        startPay(context, config);
    }
}
