/*
 * Implements ISharedPreference on Android SharedPreferences opened in private mode, with one
 * preferences file per name. The typed getters first try the native typed read. If the stored
 * value has another type, the platform throws ClassCastException, and the getter retries by
 * reading the value as a String and parsing it, returning the default when that also fails. The
 * putters write with apply and fall back to a String write if the typed put throws, while
 * clearAllCache uses a synchronous commit.
 */
package org.velreren.video.v2.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.basecore.utils.ExceptionUtils;

public class SharedPreferenceImpl implements ISharedPreference {

    /**
     * Each call creates a fresh Editor, so every put is applied on its own editor carrying one
     * change.
     */
    private SharedPreferences.Editor getEditor(Context context, String name) {
        return getSharedPreferences(context, name).edit();
    }

    private SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void clearAllCache(Context context, String name) {
        try {
            SharedPreferences.Editor editor = getEditor(context, name);
            editor.clear();
            // commit writes synchronously, so the cleared state is on disk when this returns,
            // unlike the apply used by the putters.
            editor.commit();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public boolean getBoolean(Context context, String name, String key, boolean defaultVal) {
        try {
            return getSharedPreferences(context, name).getBoolean(key, defaultVal);
        } catch (ClassCastException e) {
            try {
                // If the stored value is not a String either, getString throws as well, and the
                // inner catch falls through to defaultVal.
                String val = getSharedPreferences(context, name).getString(key, String.valueOf(defaultVal));
                return (val != null? Boolean.parseBoolean(val) : defaultVal);
            } catch (Exception e1) {
            }
        }
        return defaultVal;
    }

    @Override
    public Float getFloat(Context context, String name, String key, float defaultVal) {
        try {
            return getSharedPreferences(context,name).getFloat(key, defaultVal);
        } catch (ClassCastException e) {
            try {
                String val = getSharedPreferences(context, name).getString(key, String.valueOf(defaultVal));
                // Example: a stored String "1.5" yields 1.5f, while "abc" makes parseFloat throw
                // and the default is returned.
                return (val != null? Float.parseFloat(val) : defaultVal);
            } catch (Exception e1) {
            }
        }
        return defaultVal;
    }

    @Override
    public int getInt(Context context, String name, String key, int defaultVal) {
        try {
            return getSharedPreferences(context, name).getInt(key, defaultVal);
        } catch (ClassCastException e) {
            try {
                String val = getSharedPreferences(context, name).getString(key, String.valueOf(defaultVal));
                // Example: a stored String "6" gives 6; a stored long makes getString throw
                // ClassCastException here too, so the default is returned.
                return (val != null ? Integer.parseInt(val) : defaultVal);
            } catch (Exception e1) {
            }
        }
        return defaultVal;
    }

    @Override
    public long getLong(Context context, String name, String key, long defaultVal) {
        try {
            return getSharedPreferences(context, name).getLong(key, defaultVal);
        } catch (ClassCastException e) {
            try {
                String value = getSharedPreferences(context, name).getString(key, String.valueOf(defaultVal));
                return (value != null? Long.parseLong(value) : defaultVal);
            } catch (Exception e1) {
            }
        }
        return defaultVal;
    }

    @Override
    public String getString(Context context, String name, String key, String defaultVal) {
        try {
            return getSharedPreferences(context, name).getString(key, defaultVal);
        } catch (ClassCastException e) {
            // There is no parse step to try here, so a non-String value just gives the default.
            e.printStackTrace();
        }
        return defaultVal;
    }

    @Override
    public void putBoolean(Context context, String name, String key, boolean value) {
        try {
            // apply schedules the disk write asynchronously, while reads from the same
            // SharedPreferences see the new value at once.
            getEditor(context, name).putBoolean(key,value).apply();
        } catch (Exception e) {
            // The fallback stores the value as text, which the typed getters can parse back after
            // their ClassCastException.
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putFloat(Context context, String name, String key, float value) {
        try {
            getEditor(context, name).putFloat(key,value).apply();
        } catch (Exception e) {
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putInt(Context context, String name, String key, int value) {
        try {
            getEditor(context, name).putInt(key,value).apply();
        } catch (Exception e) {
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putLong(Context context, String name, String key, long value) {
        try {
            getEditor(context, name).putLong(key,value).apply();
        } catch (Exception e) {
            getEditor(context, name).putString(key, String.valueOf(value)).apply();
        }
    }

    @Override
    public void putString(Context context, String name, String key, String value) {
        try {
            getEditor(context, name).putString(key,value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
