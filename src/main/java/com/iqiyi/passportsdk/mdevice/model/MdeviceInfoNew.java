package com.iqiyi.passportsdk.mdevice.model;

/**
 * The account's primary (master) device, online-limit and trust (device protect) states,
 * parsed by MdeviceInfoParserNew.
 */
public class MdeviceInfoNew {
    public String code;
    public String msg;
    public MasterBean masterBean;
    public OnlineBean onlineBean;
    public TrustBean trustBean;

    public static class MasterBean {
        public String deviceName;
        public String userName;
        public int deviceState;
        public int accountState;
    }

    public static class OnlineBean {
        public int isOverLimit;
    }

    public static class TrustBean {
        public int deviceProtectStatus;
    }

    private MasterBean master() {
        if (masterBean == null) {
            masterBean = new MasterBean();
        }
        return masterBean;
    }

    /** 1 when this device is the account's primary (master) device. */
    public int getDeviceType() {
        return masterBean == null ? 0 : masterBean.deviceState;
    }

    public int getStatus() {
        return getDeviceType();
    }

    public void setMaster(boolean master) {
        master().deviceState = master ? 1 : 0;
    }

    public void setPrimaryDeviceEnabled(boolean enabled) {
        setMaster(enabled);
    }

    public String getAccountName() {
        return masterBean == null ? null : masterBean.userName;
    }

    public String getDeviceName() {
        return masterBean == null ? null : masterBean.deviceName;
    }

    /** The account state of the master device as its tag type; null when unknown. */
    public DeviceTagUserType getTagUserType() {
        if (masterBean == null || masterBean.accountState < 0
                || masterBean.accountState >= DeviceTagUserType.values().length) {
            return null;
        }
        return DeviceTagUserType.values()[masterBean.accountState];
    }

    public void setDeviceProtectEnabled(boolean enabled) {
        if (trustBean == null) {
            trustBean = new TrustBean();
        }
        trustBean.deviceProtectStatus = enabled ? 1 : 0;
    }
}
