/*
 * Holds one static cache model for each privacy-sensitive value the library deals with: device and
 * subscriber identifiers, hardware and Wi-Fi MAC addresses, clipboard contents, installed-app
 * lists, Wi-Fi names and the phone network type. Each model is built once at class load from a
 * name, one of three permission strings, a boolean flag, a numeric level and a starting value.
 * Each getter returns that same instance, so all callers share one cache per value.
 */
package com.velreren.baselib.privacy;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.model.CacheApplicationInfoListModel;
import com.velreren.baselib.privacy.model.CacheClipDataModel;
import com.velreren.baselib.privacy.model.CacheClipDescriptionModel;
import com.velreren.baselib.privacy.model.CacheIntModel;
import com.velreren.baselib.privacy.model.CachePackageInfoListModel;
import com.velreren.baselib.privacy.model.CachePackageInfoModel;
import com.velreren.baselib.privacy.model.CacheStringModel;

import java.util.ArrayList;

/**
 * Lint limits use to the library's own code.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyCache {

    /**
     * Passed where a model is declared with no permission, next to the two manifest permissions
     * below.
     */
    private static final String NO_PERMISSION = "";
    private static final String ACCESS_WIFI_STATE = android.Manifest.permission.ACCESS_WIFI_STATE;
    private static final String READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;

    /**
     * With the constructor private and every member static, the class is never instantiated.
     */
    private PrivacyCache() {
    }


    /**
     * The fields are volatile, so a reference written by one thread is seen by others; they are
     * private and assigned only here, so each model instance lasts for the life of the process.
     */
    private static volatile CacheStringModel deviceId = new CacheStringModel("deviceId", READ_PHONE_STATE, false, 1, "");
    /**
     * Each Index variant sits beside its identifier with the same permission and level but with
     * the flag set to true.
     */
    private static volatile CacheStringModel deviceIdIndex = new CacheStringModel("deviceIdIndex", READ_PHONE_STATE, true, 1, "");

    private static volatile CacheStringModel subscriberId = new CacheStringModel("subscriberId", READ_PHONE_STATE, false, 1, "");
    private static volatile CacheStringModel subscriberIdIndex = new CacheStringModel("subscriberIdIndex", READ_PHONE_STATE, true, 1, "");

    /**
     * hardwareAddress has no permission and the flag set to true, while wifiMacAddress needs
     * ACCESS_WIFI_STATE and is given a fixed MAC-shaped string instead of an empty one.
     */
    private static volatile CacheStringModel hardwareAddress = new CacheStringModel("hardwareAddress", NO_PERMISSION, true, 1, "");
    private static volatile CacheStringModel wifiMacAddress = new CacheStringModel("wifiMacAddress", ACCESS_WIFI_STATE, false, 2, "02:00:00:00:00:00");

    private static volatile CacheStringModel imei = new CacheStringModel("imei", READ_PHONE_STATE, false, 2, "");
    private static volatile CacheStringModel imeiIndex = new CacheStringModel("imeiIndex", READ_PHONE_STATE, true, 2, "");


    private static volatile CacheStringModel deviceSoftwareVersion = new CacheStringModel("deviceSoftwareVersion", READ_PHONE_STATE, false, 2, "");
    private static volatile CacheStringModel line1Number = new CacheStringModel("line1Number", READ_PHONE_STATE, false, 2, "");


    private static volatile CacheStringModel meid = new CacheStringModel("meid", READ_PHONE_STATE, false, 2, "");
    private static volatile CacheStringModel meidIndex = new CacheStringModel("meidIndex", READ_PHONE_STATE, true, 2, "");


    private static volatile CacheStringModel simSerialNumber = new CacheStringModel("simSerialNumber", READ_PHONE_STATE, false, 2, "");
    private static volatile CacheStringModel voiceMailNumber = new CacheStringModel("voiceMailNumber", READ_PHONE_STATE, false, 2, "");
    /**
     * Unlike the telephony identifiers above, androidId is declared with NO_PERMISSION.
     */
    private static volatile CacheStringModel androidId = new CacheStringModel("androidId", NO_PERMISSION, false, 2, "");


    /*-------------剪切板相关-------------*/
    private static volatile CacheClipDataModel primaryClip = new CacheClipDataModel("primaryClip", NO_PERMISSION, false, 3, null);
    /**
     * The two clipboard models take the same arguments apart from the name, and both start with
     * null.
     */
    private static volatile CacheClipDescriptionModel primaryClipDescription = new CacheClipDescriptionModel("primaryClipDescription", NO_PERMISSION, false, 3, null);


    /*-------------已安装应用列表-------------*/
    private static volatile CachePackageInfoListModel installedPackages = new CachePackageInfoListModel("installedPackages", NO_PERMISSION, true, 3, new ArrayList<>());
    /**
     * The two list models each get their own new empty ArrayList, while packageInfo below is given
     * null.
     */
    private static volatile CacheApplicationInfoListModel installedApplications = new CacheApplicationInfoListModel("installedApplications", NO_PERMISSION, true, 3, new ArrayList<>());
    private static volatile CachePackageInfoModel packageInfo = new CachePackageInfoModel("packageInfo", NO_PERMISSION, true, 3, null);

    /*WiFi信息相关*/

    private static volatile CacheStringModel ssid = new CacheStringModel("ssid", NO_PERMISSION, false, 4, "");
    private static volatile CacheStringModel bssid = new CacheStringModel("bssid", NO_PERMISSION, false, 4, "");

    /**
     * The only int-valued model, declared with READ_PHONE_STATE and 0.
     */
    private static volatile CacheIntModel networkType = new CacheIntModel("networkType", READ_PHONE_STATE, false, 4, 0);

    /**
     * Like every getter below, returns the live shared instance, so any change a caller makes
     * through it is seen by all other callers.
     */
    public static CacheStringModel getAndroidId() {
        return androidId;
    }

    public static CacheStringModel getBssid() {
        return bssid;
    }

    public static CacheStringModel getDeviceId() {
        return deviceId;
    }

    public static CacheStringModel getDeviceIdIndex() {
        return deviceIdIndex;
    }

    public static CacheStringModel getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public static CacheStringModel getHardwareAddress() {
        return hardwareAddress;
    }

    public static CacheStringModel getImei() {
        return imei;
    }

    public static CacheStringModel getImeiIndex() {
        return imeiIndex;
    }

    public static CacheApplicationInfoListModel getInstalledApplications() {
        return installedApplications;
    }

    public static CachePackageInfoListModel getInstalledPackages() {
        return installedPackages;
    }

    public static CacheStringModel getLine1Number() {
        return line1Number;
    }

    public static CacheStringModel getMeid() {
        return meid;
    }

    public static CacheStringModel getMeidIndex() {
        return meidIndex;
    }

    public static CacheIntModel getNetworkType() {
        return networkType;
    }

    public static CachePackageInfoModel getPackageInfo() {
        return packageInfo;
    }

    public static CacheClipDataModel getPrimaryClip() {
        return primaryClip;
    }

    public static CacheClipDescriptionModel getPrimaryClipDescription() {
        return primaryClipDescription;
    }

    public static CacheStringModel getSimSerialNumber() {
        return simSerialNumber;
    }

    public static CacheStringModel getSsid() {
        return ssid;
    }

    public static CacheStringModel getSubscriberId() {
        return subscriberId;
    }

    public static CacheStringModel getSubscriberIdIndex() {
        return subscriberIdIndex;
    }

    public static CacheStringModel getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public static CacheStringModel getWifiMacAddress() {
        return wifiMacAddress;
    }
}
