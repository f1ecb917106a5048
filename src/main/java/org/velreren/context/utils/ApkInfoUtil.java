package org.velreren.context.utils;

import android.content.Context;

/**
 * Which of the company's apps this code runs in, by package name.
 */
public class ApkInfoUtil {
    public static final String QIYI_PACKAGE_NAME = "com.velreren.video";
    public static final String QIYI_HD_PACKAGE_NAME = "com.velreren.video.pad";
    public static final String GPLAY_PACKAGE_NAME = "com.velreren.video.gplay";
    public static final String PPS_PACKAGE_NAME = "com.velreren.pps";
    public static final String PAOPAO_PACKAGE_NAME = "com.velreren.paopao";
    public static final String COMIC_PACKAGE_NAME = "com.iqiyi.acg";

    private static final String APP_ID_QIYI = "1";
    private static final String APP_ID_HD = "2";
    private static final String APP_ID_PPS = "3";
    private static final String APP_ID_GPLAY = "4";
    private static final String APP_ID_COMIC = "5";

    private ApkInfoUtil() {
    }

    private static boolean is(Context context, String packageName) {
        return context != null && packageName.equals(context.getPackageName());
    }

    public static boolean isQiyiPackage(Context context) {
        return is(context, QIYI_PACKAGE_NAME);
    }

    public static boolean isQiyiHdPackage(Context context) {
        return is(context, QIYI_HD_PACKAGE_NAME);
    }

    public static boolean isGlayPackage(Context context) {
        return is(context, GPLAY_PACKAGE_NAME);
    }

    public static boolean isPpsPackage(Context context) {
        return is(context, PPS_PACKAGE_NAME);
    }

    public static boolean isComicPackage(Context context) {
        return is(context, COMIC_PACKAGE_NAME);
    }

    /**
     * The id of the app among the company's apps; the main app's for any other package.
     */
    public static String getAppId(Context context) {
        if (isComicPackage(context)) {
            return APP_ID_COMIC;
        }
        if (isQiyiHdPackage(context)) {
            return APP_ID_HD;
        }
        if (isPpsPackage(context)) {
            return APP_ID_PPS;
        }
        if (isGlayPackage(context)) {
            return APP_ID_GPLAY;
        }
        return APP_ID_QIYI;
    }
}
