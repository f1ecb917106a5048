/*
 * Answers whether an app with a given package name is installed by asking the PackageManager for
 * its package info. The two named checks pass fixed package names to isAppInstalled and log any
 * exception instead of throwing it.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class AppInstallUtil {
    /**
     * 判断客户端是否安装支付宝客户端
     *
     * @param context
     * @return 安装返回true，未安装返回false
     */
    public static boolean getAlipayInstalledFlag(Context context) {
        boolean installed = false;
        try {
            installed = isAppInstalled(context, "com.eg.android.AlipayGphone");
        } catch (Exception ex) {
            DbLog.e(ex);
        }

        return installed;
    }

    /**
     * 判断客户端是否安装google play 客户端
     *
     * @param context
     * @return 安装返回true，未安装返回false
     */
    public static boolean isGooglePlayInstalled(Context context) {
        boolean installed = false;
        try {
            installed = isAppInstalled(context, "com.android.vending");
        } catch (Exception ex) {
            DbLog.e(ex);
        }


        return installed;
    }

    /**
     * Returns false for a null or empty package name or a null context. A package that is not
     * found makes getPackageInfo throw, which is caught and reported as false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;

        if (packageName != null && context != null && !BaseCoreUtil.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if(packageManager != null ) {
                    // Flags 0 requests basic package info only. A non-null result is taken as
                    // proof that the package is installed.
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    if(packageInfo != null) {
                        installed = true;
                    }
                }
            } catch (Exception e) {
                installed = false;
            }
        }

        return installed;
    }
}
