package com.iqiyi.passportsdk.hostapi;

import java.util.Map;

/**
 * Device and app identity, read through PassportRegistry.getDeviceInfo.
 */
public interface DeviceInfo {

    String getPtid();

    String getDeviceId();

    String getAppId();

    String getVersionName();

    Map<String, String> getHeaders();

    String getOsVersion();

    String getDfp();

    String getChannel();

    String getAgentType();

    String getLang();

}
