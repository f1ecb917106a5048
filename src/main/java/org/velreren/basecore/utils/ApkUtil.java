package org.velreren.basecore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * What the package manager says of this app or another installed one: versions, whether it is
 * installed, whether this is the video app itself.
 */
public class ApkUtil {
    private static final String QIYI_PACKAGE = "com.velreren.video";

    private ApkUtil() {
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The version name of the package; "" when it is not installed. */
    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code of the package; 0 when it is not installed. */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /** This app's version name. */
    public static String getVersionName(Context context) {
        return context == null ? "" : getAppVersionName(context, context.getPackageName());
    }

    /** This app's version name (the id SDK's name of it). */
    public static String getApkVersion(Context context) {
        return getVersionName(context);
    }

    /** This app's version code as text; "" without a context. */
    public static String getApkVersionCode(Context context) {
        return context == null ? "" : String.valueOf(getAppVersionCode(context, context.getPackageName()));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** Whether this app is the video app itself. */
    public static boolean isQiyiApp(Context context) {
        return context != null && QIYI_PACKAGE.equals(context.getPackageName());
    }
}
