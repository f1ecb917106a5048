/*
 * Keeps boolean permission flags in a SharedPreferences file opened in multi-process mode, behind
 * a process-wide singleton. init must run before getInstance, which returns null until then, and
 * later init calls keep the first instance.
 */
package com.iqiyi.acg.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PermissionStore {
    private static volatile PermissionStore instance;

    private SharedPreferences preferences;

    private PermissionStore(Context context) {
        preferences = context.getSharedPreferences("acg_permission_kv", Context.MODE_MULTI_PROCESS);
    }

    public static void init(Context context){
        // Double-checked locking on the volatile field lets only the first init create the store,
        // and it holds the application context rather than the caller's.
        if (instance == null) {
            synchronized (PermissionStore.class) {
                if (instance == null) {
                    instance = new PermissionStore(context.getApplicationContext());
                }
            }
        }
    }

    public void setFlag(String flag, boolean value) {
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        preferences.edit().putBoolean(flag, value).apply();
    }

    public static PermissionStore getInstance() {
        return instance;
    }

    public boolean getFlag(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return preferences.getBoolean(key, defaultValue);
    }
}
