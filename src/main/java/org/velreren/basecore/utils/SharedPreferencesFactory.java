package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Reads and writes the app's small settings in SharedPreferences files: the default file unless a
 * file name is given. A write is applied in the background unless {@code commit} asks for it now.
 */
public class SharedPreferencesFactory {
    public static final String DEFAULT_SHAREPREFERENCE_NAME = "default_sharePreference";

    private SharedPreferencesFactory() {
    }

    public static SharedPreferences getSharedPrefs(Context context, String spName) {
        if (context == null) {
            return null;
        }
        String name = TextUtils.isEmpty(spName) ? DEFAULT_SHAREPREFERENCE_NAME : spName;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---- get ----

    public static String get(Context context, String key, String defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static String get(Context context, String key, String defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return String.valueOf(sp.getAll().get(key));
        }
    }

    public static int get(Context context, String key, int defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static int get(Context context, String key, int defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static long get(Context context, String key, long defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static long get(Context context, String key, long defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static float get(Context context, String key, float defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static float get(Context context, String key, float defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static boolean get(Context context, String key, boolean defaultValue, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    // ---- set ----

    public static void set(Context context, String key, String value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, String value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, String value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, String value, String spName, boolean commit) {
        SharedPreferences.Editor editor = editor(context, key, spName);
        if (editor != null) {
            save(editor.putString(key, value), commit);
        }
    }

    public static void set(Context context, String key, int value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, int value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, int value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, int value, String spName, boolean commit) {
        SharedPreferences.Editor editor = editor(context, key, spName);
        if (editor != null) {
            save(editor.putInt(key, value), commit);
        }
    }

    public static void set(Context context, String key, long value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, long value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, long value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, long value, String spName, boolean commit) {
        SharedPreferences.Editor editor = editor(context, key, spName);
        if (editor != null) {
            save(editor.putLong(key, value), commit);
        }
    }

    public static void set(Context context, String key, float value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, float value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, float value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, float value, String spName, boolean commit) {
        SharedPreferences.Editor editor = editor(context, key, spName);
        if (editor != null) {
            save(editor.putFloat(key, value), commit);
        }
    }

    public static void set(Context context, String key, boolean value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, boolean value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, boolean value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, boolean value, String spName, boolean commit) {
        SharedPreferences.Editor editor = editor(context, key, spName);
        if (editor != null) {
            save(editor.putBoolean(key, value), commit);
        }
    }

    // ---- remove, hasKey, clear ----

    public static void remove(Context context, String key) {
        remove(context, key, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void remove(Context context, String key, boolean commit) {
        remove(context, key, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void remove(Context context, String key, String spName) {
        remove(context, key, spName, false);
    }

    public static void remove(Context context, String key, String spName, boolean commit) {
        SharedPreferences.Editor editor = editor(context, key, spName);
        if (editor != null) {
            save(editor.remove(key), commit);
        }
    }

    public static boolean hasKey(Context context, String key) {
        return hasKey(context, key, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static boolean hasKey(Context context, String key, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        return sp != null && !TextUtils.isEmpty(key) && sp.contains(key);
    }

    public static void clearAllData(Context context, String spName) {
        SharedPreferences sp = getSharedPrefs(context, spName);
        if (sp != null) {
            sp.edit().clear().commit();
        }
    }

    private static SharedPreferences.Editor editor(Context context, String key, String spName) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences sp = getSharedPrefs(context, spName);
        return sp != null ? sp.edit() : null;
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
