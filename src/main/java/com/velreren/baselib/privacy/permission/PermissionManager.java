package com.velreren.baselib.privacy.permission;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Remembers when the user refused a permission in the system prompt. For the time limit after a
 * refusal the app does not prompt again (it offers the settings page instead).
 */
public final class PermissionManager {

    static final String SP_NAME = "qy_private_policy";
    static final String KEY_DENIED_PREFIX = "permission_denied_time_";
    /** 48 hours. */
    static final long DENY_TIME_LIMIT_MS = 48L * 60 * 60 * 1000;

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    private PermissionManager() {
    }

    public void recordDenied(Context context, String permission, long time) {
        SharedPreferencesFactory.set(context, KEY_DENIED_PREFIX + permission, time, SP_NAME, true);
    }

    /**
     * @return true when the app may ask for the permission: it was never refused, or the refusal
     * is older than the time limit
     */
    public boolean isGranted(Context context, String permission) {
        long denied = SharedPreferencesFactory.get(context, KEY_DENIED_PREFIX + permission, 0L, SP_NAME);
        return denied <= 0 || System.currentTimeMillis() - denied >= DENY_TIME_LIMIT_MS;
    }
}
