/*
 * Reports whether an app package is installed by asking PackageManager for its info.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class PackageUtils {
    public static boolean isAlipayInstalled(Context context) {
        return isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isPackageInstalled(Context ctx, String pkg) {
        if (pkg == null || ctx == null || StringUtils2.isEmpty(pkg))
            return false;
        // Any exception, including the one thrown for an unknown package, gives false, as do a
        // null context or an empty name.
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                if (pm.getPackageInfo(pkg, 0) != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
