package com.velreren.qyreact.baseline.services;

import android.content.Context;

import com.iqiyi.acg.api.PluginSettings;
import com.velreren.qyreact.baseline.AbsBaseLineBridge;

import org.velreren.basecore.properties.QYProperties;
import org.velreren.context.QyContext;

/**
 * The app's and the device's values for the pages, from the app's bridge ("" while the app has
 * set none).
 */
public class DeviceInfoService {

    private DeviceInfoService() {
    }

    private static AbsBaseLineBridge bridge() {
        return SimpleService.getBridge();
    }

    public static String getAppType(Context context) {
        return bridge() != null ? bridge().getAppType(context) : "";
    }

    public static String getAppVersion(Context context) {
        return bridge() != null ? bridge().getAppVersion(context) : "";
    }

    public static String getChannel() {
        return bridge() != null ? bridge().getChannel() : "";
    }

    /** The channel key (mkey) is the app's channel. */
    public static String getMkey() {
        return getChannel();
    }

    public static String getDFP() {
        return bridge() != null ? bridge().getDFP() : "";
    }

    public static String getDeviceType() {
        return bridge() != null ? bridge().getDeviceType() : "";
    }

    public static String getNetWorkType(Context context) {
        return bridge() != null ? bridge().getNetWorkType(context) : "";
    }

    public static String getProvider(Context context) {
        return bridge() != null ? bridge().getProvider(context) : "";
    }

    public static String getQiyiId(Context context) {
        return bridge() != null ? bridge().getQiyiId(context) : "";
    }

    public static boolean isTestServer() {
        return bridge() != null && bridge().isTestServer();
    }

    /** The session id (de) of the app's statistics. */
    public static String getDe() {
        return QyContext.getSid();
    }

    /**
     * 1 when videos play by themselves on a mobile network too, else 0: the app's play setting
     * ("KEY_PLAYSET_NETTYPE": 1 any network, the default; 2 Wi-Fi only; 3 never).
     */
    public static int getAutoPlayMobileNet() {
        return PluginSettings.getInstance(QyContext.getAppContext()).getIntOrDefault("KEY_PLAYSET_NETTYPE", 1) == 1 ? 1 : 0;
    }

    public static boolean isTabletDevice() {
        return QYProperties.isClientPad();
    }
}
