package com.iqiyi.basefinance.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The finance popups' show records (last show time, show count), kept by key in the app's
 * preferences.
 */
public class PopupStorage {

    private static final String FILE = "finance_popup_storage";

    /**
     * Stores value under key and returns the value stored before (0 when none); commit writes at
     * once, else the write is applied in the background.
     */
    public static long updateLong(Context context, String key, long value, boolean commit) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        long old = sp.getLong(key, 0);
        SharedPreferences.Editor editor = sp.edit().putLong(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
        return old;
    }
}
