package com.iqiyi.passportsdk.bean;

import android.content.Context;

import com.iqiyi.passportsdk.utils.ToastHelper;

/**
 * Whether the sign-in ways of the other apps (WeChat, QQ, Weibo) can run: their SDK is present in the
 * app, or their web sign-in, which runs in the passport's own web page. A check that fails tells the
 * user why, with the message the page passes.
 */
public class SnsPluginHelper {

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasWeixinPlugin() {
        return hasClass("com.tencent.mm.opensdk.openapi.WXAPIFactory");
    }

    public static boolean hasQQSdkPlugin() {
        return hasClass("com.tencent.tauth.Tencent");
    }

    public static boolean hasWeiboSdkPlugin() {
        return hasClass("com.sina.weibo.sdk.auth.AuthInfo");
    }

    /** The web sign-in is the passport's own page: always there. */
    public static boolean hasQQWebPlugin() {
        return true;
    }

    public static boolean hasWeiboWebPlugin() {
        return true;
    }

    public static boolean checkWeixinPlugin(Context context, String cantLogin) {
        return check(context, hasWeixinPlugin(), cantLogin);
    }

    public static boolean checkQQSdkPlugin(Context context, String cantLogin) {
        return check(context, hasQQSdkPlugin(), cantLogin);
    }

    public static boolean checkWeiboSdkPlugin(Context context, String cantLogin) {
        return check(context, hasWeiboSdkPlugin(), cantLogin);
    }

    public static boolean checkQQWebPlugin(Context context, String cantLogin, String pluginMissing, String appMissing) {
        return check(context, hasQQWebPlugin(), pluginMissing);
    }

    public static boolean checkWeiboWebPlugin(Context context, String cantLogin, String pluginMissing, String appMissing) {
        return check(context, hasWeiboWebPlugin(), pluginMissing);
    }

    private static boolean check(Context context, boolean present, String message) {
        if (!present && context != null) {
            ToastHelper.showToast(context, message);
        }
        return present;
    }
}
