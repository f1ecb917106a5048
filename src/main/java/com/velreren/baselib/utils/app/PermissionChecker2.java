/*
 * Reports whether this process holds a permission, giving false for null arguments or when the
 * check throws.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PermissionChecker2 {

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        boolean result = false;
        try {
            // Uses this process's own pid and uid, so the answer is about this app and not about a
            // caller.
            result = context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
        }

        return result;
    }
}
