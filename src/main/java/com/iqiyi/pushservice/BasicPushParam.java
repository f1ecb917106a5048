package com.iqiyi.pushservice;

import java.util.HashMap;
import java.util.Map;

/**
 * What the push core (KPush.init) is started with: the app's push id, version, the device id, the
 * package, the business and platform, and the push servers' hosts ("connector", "api",
 * "history").
 */
public class BasicPushParam {
    private final int appId;
    private final String appVer;
    private final String deviceId;
    private final String packageName;
    private final String business;
    private final int platform;
    private Map<String, String> hostMap = new HashMap<>();

    public BasicPushParam(int appId, String appVer, String deviceId, String packageName,
                          String business, int platform) {
        this.appId = appId;
        this.appVer = appVer;
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.business = business;
        this.platform = platform;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBusiness() {
        return business;
    }

    public int getPlatform() {
        return platform;
    }

    public Map<String, String> getHostMap() {
        return hostMap;
    }

    public void setHostMap(Map<String, String> hostMap) {
        this.hostMap = hostMap == null ? new HashMap<String, String>() : hostMap;
    }
}
