/*
 * Reads and writes typed SharedPreferences values through SharedPreferencesFactory. Each method
 * passes its arguments straight through. The plain getString, putString and getInt read and write
 * the "qy_media_player_sp" file, while the FromSp and ToSp variants take the file name from the
 * caller. PlayerRateUtils reads its default definitions through getIntFromSp.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * @file SharedPrefsUtils
 * @brief 封装 SharedPreferences 的读写操作
 */

public class SharedPrefsUtils {
    public static String getString(Context context, String key, String def) {
        // Same file name that getInt and PlayerRateUtils use, so values written here can be read
        // there.
        String defaultPath = "qy_media_player_sp";
        return getStringFromSp(context, key, def, defaultPath);
    }

    public static void putString(Context context, String key, String value) {
        String defaultPath = "qy_media_player_sp";
        putStringToSp(context, key, value, defaultPath);
    }

    public static String getStringFromSp(Context context, String key, String def, String path) {
        return SharedPreferencesFactory.get(context, key, def, path);
    }

    public static void putStringToSp(Context context, String key, String value, String path) {
        SharedPreferencesFactory.set(context, key, value, path, false);
    }

    /**
     * Returns def when the key is absent from the named file.
     */
    public static int getIntFromSp(Context context, String key, int def, String path) {
        return SharedPreferencesFactory.get(context, key, def, path);
    }

    public static void putLongToSp(Context context, String key, long value, String path) {
        SharedPreferencesFactory.set(context, key, value, path, false);
    }

    public static int getInt(Context context, String key, int def) {
        // Same lookup as getIntFromSp with the path fixed to "qy_media_player_sp".
        return SharedPreferencesFactory.get(context, key, def, "qy_media_player_sp");
    }

    public static void putBooleanToSp(Context context, String key, boolean value, String path) {
        SharedPreferencesFactory.set(context, key, value, path, false);
    }

    public static long getLongFromSp(Context context, String key, long def, String path) {
        return SharedPreferencesFactory.get(context, key, def, path);
    }

    public static boolean getBooleanFromSp(Context context, String key, boolean def, String path) {
        return SharedPreferencesFactory.get(context, key, def, path);
    }
}
