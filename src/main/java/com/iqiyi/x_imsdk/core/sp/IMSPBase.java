/*
 * Wraps SharedPreferences reads and writes for one named preferences file, or for the app's
 * default preferences when the name is empty. Each accessor returns the given default, or does
 * nothing, when the context is null. Writes go through apply(), so they are saved in the
 * background.
 */
package com.iqiyi.x_imsdk.core.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.utils.IMLog;

public class IMSPBase {

    /**
     * Null or empty selects the default shared preferences instead of a named file.
     */
    protected String spName;

    public IMSPBase(String spName) {
        this.spName = spName;
    }

    public long getLong(Context context, String key, long def) {
        if (context == null)
            return def;

        SharedPreferences sp = getSharedPreferences(context);

        return sp.getLong(key, def);
    }

    public String getString(Context context, String key, String def) {
        if (context == null)
            return def;

        SharedPreferences sp = getSharedPreferences(context);

        return sp.getString(key, def);
    }

    public void putLong(Context context, String key, long val) {
        if (context == null)
            return;

        SharedPreferences sp = getSharedPreferences(context);

        sp.edit().putLong(key, val).apply();
    }

    public void putString(Context context, String key, String val) {
        if (context == null)
            return;

        // Null is stored as an empty string, so a later getString returns that empty string rather
        // than the caller's default.
        val = val == null ? "" : val;
        // Only debug builds reject a value longer than 256 characters with an exception; other
        // builds store any length.
        if(IMLog.isDebug()) {
            if (!TextUtils.isEmpty(val) && val.length() > 256) {
                throw new IllegalArgumentException("the length of value exceed max limit: 256");
            }
        }

        SharedPreferences sp = getSharedPreferences(context);

        sp.edit().putString(key, val).apply();
    }

    public SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, spName);
    }
    public SharedPreferences getSharedPreferences(Context context, String spName) {
        // Named files are opened in private mode, readable only by this app.
        if (TextUtils.isEmpty(spName))
            return PreferenceManager.getDefaultSharedPreferences(context);
        else
            return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
