/*
 * Supplies device and client identifiers to the player SDK. Most methods forward to QyContext,
 * PlatformUtil, DeviceId, the GPS helper or PlayerCommonParameterHelper, and gray and IR SDK
 * versions are empty strings. getMacAddress is backed by getCupUserId. That method prefers the
 * IMEI, falls back to an MD5 of the Wi-Fi MAC, and caches a non-empty result in a static field for
 * the whole process. getWlanMacAddress builds an SSID@BSSID string.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.utils.StringUtils;
import java.util.Locale;

import org.velreren.android.gps.GpsLocByBaiduSDK;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.DeviceId;

public class DeviceInfoAdapter implements IDeviceInfoAdapter {

    /**
     * Shared by all instances; it is set only to a non-empty id, so after that getCupUserId skips
     * the IMEI and Wi-Fi lookups.
     */
    private static String mCupUserid;
    @Override
    public String getDeviceId(Context context) {
        return StringUtils.encoding(QyContext.getQiyiId(context));
    }

    @Override
    public String getPlatform(Context context) {
        return PlatformUtil.getPlatFormType(context);
    }

    @Override
    public String getMkey() {
        return QYContextUtil.param_mkey_phone;
    }

    @Override
    public String getApkVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    /**
     * Gray version and, below, IR SDK version are always reported as empty strings.
     */
    @Override
    public String getGrayVersion() {
        return "";
    }

    @Override
    public String getGPS(Context context) {
        return GpsLocByBaiduSDK.getInstance(context).getGPSLocationStr("DeviceInfoAdapter");
    }

    @Override
    public String getUniqid(Context context) {
        return QyContext.getEncodedMacAddress(context);
    }

    @Override
    public String getOpenUdid(Context context) {
        return QyContext.getOpenUDID(context);
    }

    @Override
    public String getIdfv(Context context) {
        return QyContext.getIDFV(context);
    }

    @Override
    public String getMacAddress(Context context) {
        // Returns the IMEI-based id from getCupUserId, not the raw hardware MAC.
        return getCupUserId(context);
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    @Override
    public String getMod() {
        // Region prefix plus script letter, e.g. Taiwan mode with a non-CN language gives "tw_t",
        // mainland with CN language gives "cn_s".
        return new StringBuilder().append(QYContextUtil.isTaiwanMode() ? "tw_" : "cn_").append(QYContextUtil.isLangCN() ? "s" : "t").toString();
    }

    @Override
    public String getAqyid(Context context) {
        return QyContext.getAQyId(context);
    }

    @Override
    public String getQyidV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    @Override
    public String getDfp(Context context) {
        // Empty when no ICommonParameter has been registered with the helper.
        return PlayerCommonParameterHelper.getDfp();
    }

    @Override
    public String getIrSDKVersion() {
        return "";
    }

    @Override
    public String getResolution(Context context) {
        return QyContext.getResolution(context);
    }

    @Override
    public String getIqid(Context context) {
        return DeviceId.getIQID(context);
    }

    @Override
    public String getBiqid(Context context) {
        return DeviceId.getBaseIQID(context);
    }

    @Override
    public String getWlanMacAddress(Context context){
        return getWlanMacAddressWithCache(context);
    }

    /**
     * Resolves a user id once and keeps it: a cached non-empty value wins; otherwise the IMEI is
     * used, and a Wi-Fi MAC hash replaces it when the IMEI is empty or "0".
     */
    private static String getCupUserId(Context context) {
        if (!StringUtils.isEmpty(mCupUserid)) {
            return mCupUserid;
        }
        String id = QyContext.getIMEI(context);
        // "0" counts as a missing IMEI, the same as an empty one.
        if (StringUtils.isEmpty(id) || "0".equals(id)) {
            WifiInfo info = ((WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (info != null) {
                String macAddress = info.getMacAddress();
                if (!StringUtils.isEmpty(macAddress)) {
                    // E.g. "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" after lowercasing and
                    // stripping ':' and '-', and that string is then MD5-hashed.
                    macAddress = macAddress.toLowerCase(Locale.SIMPLIFIED_CHINESE);
                    if (!StringUtils.isEmpty(macAddress)) {
                        id = MD5Algorithm.md5(macAddress.replaceAll(":", "").replaceAll("-",
                                ""));
                    } else {
                        id = "0";
                    }

                }
            }
        }

        // If the IMEI is "0" and no MAC is found, "0" itself is cached. If the IMEI is empty and
        // no MAC is found, nothing is cached and the existing field value is returned.
        if (!StringUtils.isEmpty(id)) {
            mCupUserid = id;
        }

        return mCupUserid;
    }

    private static String sWlanMacAddressCache;

    private static String getWlanMacAddressWithCache(Context context) {
        if (!TextUtils.isEmpty(sWlanMacAddressCache)) {
            return sWlanMacAddressCache;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // With no connection info the result is an empty string.
        if (wifiInfo == null) {
            return "";
        }
        // E.g. SSID "net" and BSSID "aa:bb" give "net@aaZbb"; an empty BSSID gives "net@".
        String ssid = wifiInfo.getSSID();
        String bssid = wifiInfo.getBSSID();
        return ssid + "@" + (TextUtils.isEmpty(bssid) ? "" : bssid.replace(":", "Z"));
    }

}
