/*
 * Reads and writes typed values in the private preferences file "Comic_Plugin_Settings" through a
 * lazily created shared instance. Most getters return the default for a null or empty key, and
 * most setters skip the write for one. Writes use apply, so the value shows up in memory at once
 * and reaches disk in the background.
 */
package com.iqiyi.acg.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesHelper {

    /**
     * Created by the first getInstance call and reused afterwards, so contexts passed in later
     * calls are ignored.
     */
    private static SharedPreferencesHelper instance;
    private SharedPreferences sp;

    public SharedPreferencesHelper(Context context){
        sp = context.getSharedPreferences("Comic_Plugin_Settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create just one instance; the public constructor
     * can still build separate helpers over the same file.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context context){
        if (instance == null){
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public void release(){
    }

    public String getStringValue(String key){
        if (key != null && !key.equals("")){
            return sp.getString(key, null);
        }
        return null;
    }

    public int getIntValue(String key){
        if (key != null && !key.equals("")){
            return sp.getInt(key, 0);
        }
        return 0;
    }

    public int getIntValue(String key, int defValue){
        if (key != null && !key.equals("")){
            return sp.getInt(key, defValue);
        }
        return defValue;
    }

    public long getLongValue(String key){
        if (key != null && !key.equals("")){
            return sp.getLong(key, 0);
        }
        return 0;
    }

    public void putLongValue(String key, long value){
        if (key != null && !key.equals("")){
            sp.edit().putLong(key, value).apply();
        }
    }

    public void putIntValue(String key, int value){
        if (key != null && !key.equals("")){
            sp.edit().putInt(key, value).apply();
        }
    }

    public void putStringValue(String key, String value){
        if (key != null && !key.equals("")){
            sp.edit().putString(key, value).apply();
        }
    }

    /** Same as {@link #getStringValue(String)}. */
    public String getString(String key){
        return getStringValue(key);
    }

    /** Same as {@link #putStringValue(String, String)}. */
    public void putString(String key, String value){
        putStringValue(key, value);
    }

    public void putBooleanValue(String key, boolean value){
        if (key != null && !key.equals("")){
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /** Same as {@link #putBooleanValue(String, boolean)}. */
    public void putBoolean(String key, boolean value){
        putBooleanValue(key, value);
    }

    /** Same as {@link #getBooleanValue(String, boolean)}. */
    public boolean getBoolean(String key, boolean defValue){
        return getBooleanValue(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue){
        if (key != null && !key.equals("")){
            return sp.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * If nothing is stored and defValue is null, the result is null.
     */
    public Set<String> getStringSetValue(String key, Set<String> defValue){
        if (key != null && !key.equals("")){
            Set<String> stringSet = sp.getStringSet(key, defValue);
            if (stringSet != null){
                return stringSet;
            }
        }
        return defValue;
    }

    public void putStringSetValue(String key, String stringValue){
        if (key != null && !key.equals("")){
            // The stored set is copied into a new HashSet before adding, because the set returned
            // by getStringSet must not be modified in place. Adding a value that is already
            // present leaves the stored set unchanged.
            Set<String> stringSet = new HashSet<>(getStringSetValue(key, new HashSet<String>()));
            if (stringSet == null){
                stringSet = new HashSet<>();
            }
            stringSet.add(stringValue);
            sp.edit().putStringSet(key, stringSet).apply();
        }
    }

    /**
     * Here only a null key is skipped; an empty key is written like any other.
     */
    public void putStringSetValue(String key, Set<String> stringSet){
        if (key != null ){
            sp.edit().putStringSet(key, stringSet).apply();
        }
    }

    /**
     * Checking contains first means no editor is opened when the key is absent.
     */
    public void remove(String key){
        if (key != null && sp.contains(key)){
            sp.edit().remove(key).apply();
        }
    }

    /**
     * The key is passed through with no null or empty check.
     */
    public boolean contains(String key){
        return sp.contains(key);
    }
}
