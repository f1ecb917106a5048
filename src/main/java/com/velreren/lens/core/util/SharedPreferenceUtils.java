package com.velreren.lens.core.util;

import android.content.Context;

import androidx.annotation.RestrictTo;

/**
 * Every value goes to one private preferences file named "Lens", so keys must not clash between
 * callers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SharedPreferenceUtils {
    private static final String PREFERENCE_NAME = "Lens";

    public static String getString(String key, String defaultValue, Context context) {
        return context
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    /**
     * apply() updates memory at once but writes to disk in the background, so later reads see the
     * value right away.
     */
    public static void set(String key, int value, Context context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
    }

    public static void set(String key, String value, Context context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }
}
