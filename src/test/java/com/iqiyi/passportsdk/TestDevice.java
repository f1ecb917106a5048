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
        // a fixed 1024-bit odd number, so that the phone encryption of the sign-in requests runs
        return "113367188111228571209367387211363752029984350685705113194498032396321547267616816180958370019783584704244493330051169546708159195197503283807991156348891031514802965149775944361893267999596883534187107027550867465192967138906660435899865328069321514287447484494365216564439324566129329071266878824531527906361";
    }
}
