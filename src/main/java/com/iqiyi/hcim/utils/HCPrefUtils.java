package com.iqiyi.hcim.utils;

import android.content.Context;

/** The connection's saved state: the id of the user it last logged in (HCLogin.login). */
public class HCPrefUtils {
    private static final String PREFS = "hcim_prefs";
    private static final String KEY_UID = "uid";

    public static void setUid(Context context, String uid) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_UID, uid).apply();
        }
    }

    /** The user's id, "" before any login. */
    public static String getUid(Context context) {
        return context == null ? "" : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_UID, "");
    }
}
