/*
 * Stores wall-clock timestamps in shared preferences and checks whether a saved moment lies within
 * a given span. Save methods write System.currentTimeMillis under a key, and the matching check
 * reads it back, with a default of 0 when nothing was saved, and compares the elapsed time against
 * a limit. The fixed keys live in the "webview_sp" store, while saveTime and isWithinTime take the
 * store name and key from the caller.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class WebViewTimeUtils {
    private static String CURRENT_TIME_KEY = "CURRENT_TIME";

    /**
     * Counts elapsed whole days by truncation, so 47 hours is 1 day and passes for days = 1. With
     * nothing saved, elapsed time runs from the epoch, so the check fails unless days exceeds the
     * days since 1970.
     */
    public static boolean isWithinDays(Context context, int days) {
        long currentTime = System.currentTimeMillis();
        long oldTime = getCurrentTime(context);
        long minus = currentTime - oldTime;
        long minutes = minus / 1000 / 60;
        long hours = minutes / 60;
        long ret = hours / 24;
        return ret <= days;
    }

    private static long getCurrentTime(Context context) {
        return SharedPreferencesFactory.get(context, CURRENT_TIME_KEY, 0L, "webview_sp");
    }

    private static String ANIMATION_TIME_KEY = "ANIMATION_INTERVAL_TIME";

    public static void saveAnimationTime(Context context) {
        long currentTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(context, ANIMATION_TIME_KEY, currentTime, "webview_sp");
    }

    public static void saveCurrentTime(Context context) {
        long currentTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(context, CURRENT_TIME_KEY, currentTime, "webview_sp");
    }

    public static void saveTime(Context context, String spNameKey, String sharedKey){
        long currentTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(context, sharedKey, currentTime, spNameKey);
    }

    private static long getAnimationTime(Context context) {
        return SharedPreferencesFactory.get(context, ANIMATION_TIME_KEY, 0L, "webview_sp");
    }

    /**
     * True only when more than seconds whole seconds have passed. With nothing saved, elapsed time
     * runs from the epoch, so the result is true unless seconds exceeds the seconds since 1970.
     */
    public static boolean isAnimationIntervalExpired(Context context, long seconds) {
        long currentTime = System.currentTimeMillis();
        long oldTime = getAnimationTime(context);
        long minus = currentTime - oldTime;
        long ret = minus / 1000;
        return ret > seconds;
    }

    private static long readTime(Context context, String spNameKey, String sharedKey){
        return SharedPreferencesFactory.get(context, sharedKey, 0L, spNameKey);
    }

    /**
     * A null context counts as outside the span. Elapsed seconds are truncated and the bound is
     * inclusive, so 10.9 s passes for durationSecond = 10.
     */
    public static boolean isWithinTime(Context context, String spNameKey, String sharedKey, long durationSecond){
        if(context == null){
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long oldTime = readTime(context, spNameKey, sharedKey);
        long minus = currentTime - oldTime;
        long ret = minus / 1000;
        return ret <= durationSecond;
    }

    private static String HISTORY_UA_KEY = "HISTORY_UA";
    public static void saveUserAgent(Context context, String ua) {
        SharedPreferencesFactory.set(context, HISTORY_UA_KEY, ua, "webview_sp");
    }
}
