package org.velreren.android.video.basepay.util;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * What the pay screens and requests read of the app: its context, version, device ids, area mode
 * and language, and the common request parameters, all as the rest of the app has them
 * (QyContext, ModeContext, UrlAppendCommonParamTool).
 */
public class ContextUtil {

    public static Context getApplicationContext() {
        return QyContext.getAppContext();
    }

    public static String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public static String getQyIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    public static String getSid() {
        return QyContext.getSid();
    }

    /** The channel key the requests send as the client id. */
    public static String get_Param_mkey_phone() {
        return AppConstants.param_mkey_phone;
    }

    /** True in the Taiwan area mode. */
    public static boolean isTWMode() {
        return ModeContext.isTaiwanMode();
    }

    /** True when an order's app_lm names the Taiwan area ("tw", as ModeContext writes it). */
    public static boolean isTWAppLm(String appLm) {
        return "tw".equals(appLm);
    }

    public static String getSysLangString() {
        return ModeContext.getSysLangString();
    }

    public static String getPingbackMode() {
        return ModeContext.getPingbackMode();
    }

    public static StringBuffer appendCommonParams(StringBuffer url, Context context) {
        return UrlAppendCommonParamTool.appendCommonParams(url, context);
    }
}
