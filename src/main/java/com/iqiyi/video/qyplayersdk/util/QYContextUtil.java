/*
 * Static facade that forwards app id, region mode, language, device info, platform type and
 * play-address URL queries to the context-layer helpers, so player code reaches them through one
 * class. Apart from these calls it holds only four static string fields, which are set at class
 * load from ApkInfoUtil and AppConstants.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;

import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;

/**
 * 统一的QYContext类封装
 */
public class QYContextUtil {
    public static final String PPS_PACKAGE_NAME = ApkInfoUtil.PPS_PACKAGE_NAME;
    public static final String QIYI_PACKAGE_NAME = ApkInfoUtil.QIYI_PACKAGE_NAME;
    public static final String PAOPAO_PACKAGE_NAME = ApkInfoUtil.PAOPAO_PACKAGE_NAME;
    public static String param_mkey_phone = AppConstants.param_mkey_phone;

    public static String getAppId(Context context) {
        return ApkInfoUtil.getAppId(context);
    }

    /**
     * 台湾模式
     */
    public static boolean isTaiwanMode() {
        return PlayerCommonParameterHelper.getAreaMode() == AreaMode.Mode.TW;
    }

    public static Enum getSysLang() {
        return PlayerCommonParameterHelper.getAreaLang();
    }

    public static boolean isLangCN() {
        // getSysLang returns a raw Enum, so the check compares ordinal positions. It is true
        // whenever the returned constant sits at the same position as AreaMode.Lang.CN, and a null
        // result throws.
        return getSysLang().ordinal() == AreaMode.Lang.CN.ordinal();
    }

    public static String getDevHdInfo() {
        return DevHdHelper.getDevHdInfo();
    }

    public static boolean isPlatFormGpad() {
        return AppConstants.getPlatformType() == AppConstants.PLATFORM_TYPE.GPAD;
    }

    public static String getIFACE2_GETPLAYADDR() {
        return URLConstants.getIFACE2_GETPLAYADDR();
    }
}
