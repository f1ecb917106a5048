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


    /** The app's market language flag (app_lm). */
    String getAppLm();

    /** The profile's own params that requests with base params send. */
    Map<String, String> getBaseParams();

    /** The pingback platform (p1). */
    String getPingbackP1();

    String getRegion();

    /** The RSA modulus phone numbers are encrypted with. */
    String getRsaModulus();
}
