package com.iqiyi.hcim.entity;

/** The device a login comes from (the config's device id and platform fill it when empty). */
public class ImDevice {
    private String deviceId;
    private String platform;

    public String getDeviceId() {
        return deviceId;
    }

    public ImDevice setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ImDevice setPlatform(String platform) {
        this.platform = platform;
        return this;
    }
}
