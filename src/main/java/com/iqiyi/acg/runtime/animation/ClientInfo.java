/*
 * Client identifiers in static fields; both version fields read DeviceInfo.getAppVersion once,
 * when the class loads.
 */
package com.iqiyi.acg.runtime.animation;

import com.iqiyi.acg.runtime.basemodules.DeviceInfo;

public class ClientInfo {
    public static String platformId = "23";
    public static String appVersion = DeviceInfo.getAppVersion();
    public static String sdkVersion = DeviceInfo.getAppVersion();
}
