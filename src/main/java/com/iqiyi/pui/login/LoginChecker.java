package com.iqiyi.pui.login;

import android.content.Context;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.bean.SnsPluginHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;

/**
 * Whether a third party's sign-in can be offered on the sign-in pages: switched on in the app's
 * config and its plugin there (the rule of OtherWayView's entries). QQ and Weibo also need their
 * SDK usable, or else their web sign-in; WeChat with checkInstalled needs the app installed (the
 * pages that start it directly).
 */
public class LoginChecker {

    public static boolean isWeixinAvailable(Context context, boolean checkInstalled) {
        if (!PassportManager.getClient().getConfig().isWeixinLoginEnabled() || !SnsPluginHelper.hasWeixinPlugin()) {
            return false;
        }
        return !checkInstalled || PassportSdkFacade.getConfig().getSession().isWxInstalled(context);
    }

    public static boolean isQqAvailable(Context context) {
        return PassportManager.getClient().getConfig().isQQLoginEnabled()
                && ((SnsPluginHelper.hasQQSdkPlugin() && PassportManager.getClient().getConfig().isQQSdkAvailable(context))
                || SnsPluginHelper.hasQQWebPlugin());
    }

    public static boolean isWeiboAvailable(Context context) {
        return PassportManager.getClient().getConfig().isWeiboLoginEnabled()
                && ((SnsPluginHelper.hasWeiboSdkPlugin() && PassportManager.getClient().getConfig().isWeiboSdkAvailable(context))
                || SnsPluginHelper.hasWeiboWebPlugin());
    }
}
