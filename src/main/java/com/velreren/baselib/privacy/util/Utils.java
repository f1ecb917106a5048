package com.velreren.baselib.privacy.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Small checks the privacy layer shares.
 */
public class Utils {

    /** True when this app holds the permission; false for a null context or an empty name. */
    public static boolean hasSelfPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        try {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
