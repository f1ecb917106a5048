/*
 * Fixed fallback answers that a PassportHost.HostSession implementation can hand its calls to. No
 * method reads its session argument. The disable checks, auto retry and same-user check answer
 * false, the retry count is zero and the default switch is true. The launch, finish, toast and
 * bundle hooks do nothing. The three theme factories each build a new ThemeConfig or subtype on
 * every call.
 */
package com.iqiyi.passportsdk.hostapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.hostconfig.DarkThemeConfig;
import com.iqiyi.passportsdk.hostconfig.DefaultThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeConfig;

import java.util.Map;

// Default behaviour for PassportHost.HostSession implementations.
public final class HostHelper {
    public static boolean isLoginDisabled(PassportHost.HostSession session){
        return false;
    }

    public static boolean isSmsDisabled(PassportHost.HostSession session){
        return false;
    }
    public static boolean isQrDisabled(PassportHost.HostSession session){
        return false;
    }
    public static boolean isRegisterDisabled(PassportHost.HostSession session){
        return false;
    }
    /**
     * Takes a raw Map, while HostSession.launchPageWithParams takes Map<String, String>; the body
     * ignores params either way.
     */
    public static void launchActivityWithParams(PassportHost.HostSession session, Activity activity, String tag, String action, Map params){

    }
    public static String getDefaultText(PassportHost.HostSession session, String text){
        return "";
    }

    public static void launchActivity(PassportHost.HostSession session, Activity activity, String tag, String action){

    }
    public static void finishActivity(PassportHost.HostSession session, Activity activity, String tag, String action){

    }
    public static void showToast(PassportHost.HostSession session,Context context, String msg){

    }
    /**
     * The only check here that answers true, so a session that hands this call over keeps the
     * default enabled.
     */
    public static boolean isDefaultEnabled(PassportHost.HostSession session){
        return true;
    }
    /**
     * Zero, and isAutoRetry below is false, so a session relying on both never retries.
     */
    public static int getRetryCount(PassportHost.HostSession session){
        return 0;
    }
    public static boolean isAutoRetry(PassportHost.HostSession session){
        return false;
    }
    /**
     * Answers false even when uid and userId are equal, so a caller using this fallback treats
     * every pair as different users.
     */
    public static boolean isSameUser(PassportHost.HostSession session,String uid,String userId){
        return false;
    }
    public static void handleBundle(PassportHost.HostSession session, Bundle passportData){

    }

    /**
     * A new DefaultThemeConfig on each call, so two calls never return the same object.
     */
    public static ThemeConfig createDefaultUi(PassportHost.HostSession session) {
        ThemeConfig cfg = new DefaultThemeConfig();
        return cfg;
    }

    /**
     * The plain ThemeConfig base type, which DefaultThemeConfig and DarkThemeConfig are returned
     * as.
     */
    public static ThemeConfig createLightUi(PassportHost.HostSession session) {
        ThemeConfig cfg = new ThemeConfig();
        return cfg;
    }

    public static ThemeConfig createDarkUi(PassportHost.HostSession session) {
        ThemeConfig cfg = new DarkThemeConfig();
        return cfg;
    }
}
