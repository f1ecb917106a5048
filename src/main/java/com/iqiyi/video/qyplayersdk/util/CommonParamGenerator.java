/*
 * Supplies common parameter values: user data from the injected passport adapter, and device,
 * screen, network, build and preference values read from shared helpers. Each getter reads its
 * source on every call, and nothing is cached. A few values are derived with fallbacks, such as
 * the platform id, app type, province id and service filter.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.ScreenTool;

import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.teldetix.video.constants.PlayerConstants;
import org.velreren.context.utils.PlatformUtil;

/**
 * 通用参数的封装
 */
public final class CommonParamGenerator {

    /**
     * User id, cookie and VIP status all delegate to this adapter, so it must be non-null before
     * any of them is called.
     */
    private final IPassportAdapter passportAdapter;

    public CommonParamGenerator(IPassportAdapter passportAdapter) {
        this.passportAdapter = passportAdapter;
    }

    public String getUserId() {
        return passportAdapter.getUserId();
    }

    public String getUserCookie() {
        return passportAdapter.getAuthCookie();
    }

    public boolean isVip() {
        return passportAdapter.isVip();
    }

    public String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    public String getPlatformId(Context context) {
        // Starts at "10", and a pad build gets "11" whether or not it is a third-party partner.
        // Only a non-partner, non-pad build whose app id equals QYContextUtil.PPS_PACKAGE_NAME
        // gets "5".
        String m_platformId = "10";
        if (!PlayerStrategy.getInstance().isThirdPartner()) {
            if (QYProperties.isClientPad()) {
                m_platformId = "11";
            } else if (QYContextUtil.PPS_PACKAGE_NAME.equals(QYContextUtil.getAppId(context))) {
                m_platformId = "5";
            }
        } else {
            if (QYProperties.isClientPad()) {
                m_platformId = "11";
            }
        }
        return m_platformId;
    }

    public String getDeviceId(Context context) {
        return QyContext.getIMEI(context);
    }

    public String getCupidVersion() {
        return DLController.getInstance().getPlayCoreStatus().mAdVersion;
    }

    public String getOSVersion() {
        return DeviceUtil.getOSVersionInfo();
    }

    public String getMobileModel() {
        return DeviceUtil.getMobileModel();
    }

    public String getNetWorkType(Context context) {
        return NetworkTypeUtils.getNetworkType(context);
    }

    public String getQYId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public String getAndroidId(Context context) {
        return QyContext.getAndroidId(context);
    }

    public String getMacAddress(Context context) {
        return QyContext.getMacAddress(context);
    }

    public String getScreenScale(Context context) {
        return String.valueOf(ScreenTool.getScreenScale(context));
    }

    public String getPlatformType(Context context) {
        return PlatformUtil.getPlatFormType(context);
    }

    public String getCoreParams() {
        // Checked in order and the first match wins, so a core matching more than one check
        // returns the earlier code. No match gives an empty string.
        if (DLController.getInstance().checkIsBigCore()) {
            return "1";
        } else if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            return "5";
        } else if (DLController.getInstance().checkIsSystemCore()) {
            return "4";
        }
        return "";
    }

    public String getProfile(Context context) {
        return SharedPreferencesFactory.get(context, "profile", "");
    }

    public boolean isUnlogSub(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_MERGE", false);
    }

    public String getCustCount(Context context) {
        return SharedPreferencesFactory.get(context, "cust_count", "");
    }

    public String getDevHW() {
        return QYContextUtil.getDevHdInfo();
    }

    public String getCupid() {
        return PlayerVideoLib.getCupId();
    }

    public String getNetIP(Context context) {
        return SharedPreferencesFactory.get(context, "PPS_IP_MESSAGE", "");
    }

    public int getScrnSts() {
        // The value is the enum constant's declaration position, so reordering
        // PlayerConstants.SCREEN_STATUS changes it.
        return PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal();
    }

    public String getScreenRes(Context context) {
        return ScreenTool.getResolution(context, ",");
    }

    public int getScreenDpi(Context context) {
        return ScreenTool.getScreenDpi(context);
    }

    public String getAppT(Context context) {
        // Partner builds get "2". Otherwise the result is "1" for the PPS package app id and "0"
        // for any other.
        String apptype = "0";
        if (!PlayerStrategy.getInstance().isThirdPartner()) {
            apptype = QYContextUtil.PPS_PACKAGE_NAME.equals(QYContextUtil.getAppId(context)) ? "1" : "0";
        } else {
            apptype = "2";
        }
        return apptype;
    }

    public String getProvinceId(Context context) {
        // 1023 marks "not set". The current site is tried first, then the saved site, and 2007 is
        // used when both are unset, so a stored 1023 is never returned.
        int currentProvinceId = SharedPreferencesFactory.get(context, "current_local_site", 1023);
        if (currentProvinceId == 1023) {
            currentProvinceId = SharedPreferencesFactory.get(context, "local_site", 1023);
        }
        if (currentProvinceId == 1023) {
            currentProvinceId = 2007;
        }
        return String.valueOf(currentProvinceId);
    }

    public String getServiceFilter() {
        String serviceFilter = "";
        // Each flag is read only when the custom service setting is "1". With flags 1016 and 8003
        // set the result is "biz_qishow,biz_appstore", and with none it is empty.
        if (isUsingCustomService() && SharedPreferencesFactory.get(QyContext.sAppContext, "1016", false)) {
            serviceFilter += "biz_qishow,";
        }
        if (isUsingCustomService() && SharedPreferencesFactory.get(QyContext.sAppContext, "8005", false)) {
            serviceFilter += "biz_gamecenter,";
        }
        if (isUsingCustomService() && SharedPreferencesFactory.get(QyContext.sAppContext, "8003", false)) {
            serviceFilter += "biz_appstore,";
        }
        // Drops the trailing comma left by the last appended entry.
        if (serviceFilter.endsWith(",")) {
            serviceFilter = serviceFilter.substring(0, serviceFilter.length() - 1);
        }
        return serviceFilter;
    }

    public String getServiceSort() {
        // Reads through the application context held in QyContext rather than a passed context,
        // like the service filter flags.
        return FileUtils.file2String(
                FileUtils.getFile(QyContext.sAppContext, "content_cache", "SERVER_MANAGER_CUSTOM_ORDER"), null);
    }

    private boolean isUsingCustomService() {
        // The setting is stored as a string, and only exactly "1" enables custom service. A
        // missing value reads as "-1".
        return SharedPreferencesFactory.get(QyContext.sAppContext, "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    public String getSkinId() {
        return "0";
    }
}
