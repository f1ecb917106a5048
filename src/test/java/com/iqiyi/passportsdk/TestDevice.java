package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.hostapi.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/** The device values that the app's context getter hands the SDK (the tests' start of the SDK). */
public final class TestDevice implements DeviceInfo {

    @Override
    public String getPtid() {
        return "02022001010000000000";
    }

    @Override
    public String getDeviceId() {
        return "device-1";
    }

    @Override
    public String getAppId() {
        return "com.iqiyi.acg";
    }

    @Override
    public String getVersionName() {
        return "1.0";
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    @Override
    public String getOsVersion() {
        return "15";
    }

    @Override
    public String getDfp() {
        return "";
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getAgentType() {
        return "115";
    }

    @Override
    public String getLang() {
        return "zh_CN";
    }

    @Override
    public String getAppLm() {
        return "cn";
    }

    @Override
    public Map<String, String> getBaseParams() {
        return new HashMap<>();
    }

    @Override
    public String getPingbackP1() {
        return "2_22_222";
    }

    @Override
    public String getRegion() {
        return "zh_CN";
    }

    @Override
    public String getRsaModulus() {
        // the app's key (AcgContext): the phone number of a request is encrypted with it
        return "8983556970082806072261113298370959076142893170423488416059191100210358114802049032983889493302173157165863643606239492524847800665553743035328512591065037";
    }
}
