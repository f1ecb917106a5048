/*
 * Collects app-wide identity values and mode flags in one place by passing each request on to the
 * context, mode and platform libraries, with no logic of its own. The static fields are filled
 * once, when the class is first loaded.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.context.utils.PlatformUtil;

public class AppConstants2 {
    public static final String ppsPackageName = ApkInfoUtil.PPS_PACKAGE_NAME;
    public static final String qiyiPackageName = ApkInfoUtil.QIYI_PACKAGE_NAME;

    public static final String paopaoPackageName = ApkInfoUtil.PAOPAO_PACKAGE_NAME;
    /**
     * Read a single time at class load, so later changes in QyContext are not seen through this
     * field.
     */
    public static final String huiduVersion = QyContext.getHuiduVersion();

    /**
     * Not final, so it can be reassigned at runtime; UrlParamAppender reads it for the app_k query
     * parameter.
     */
    public static String appChannelKey = QyContext.getAppChannelKey();

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isSimplifiedMode() {
        return ModeContext.isSimplified();
    }

    public static boolean isGpadPlatform() {
        return PlatformUtil.isGpadPlatform();
    }

    /** The app's version name, as QyContext reports it for the application context. */
    public static String getAppVersion() {
        return QyContext.getClientVersion(QyContext.getAppContext());
    }

    public static String getDevHdInfoString() {
        return DevHdHelper.getDevHdInfo();
    }
}
