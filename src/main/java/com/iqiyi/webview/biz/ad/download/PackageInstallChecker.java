/*
 * Reports whether a package is installed by asking PackageManager for its info: success means
 * installed, NameNotFoundException means not, and a null or empty name is answered false without
 * any lookup.
 */
package com.iqiyi.webview.biz.ad.download;

import android.content.Context;
import android.content.pm.PackageManager;

import org.velreren.basecore.utils.StringUtils;

public class PackageInstallChecker {
    public static boolean isPackageInstalled(Context context, String packageName) {
        if(StringUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
