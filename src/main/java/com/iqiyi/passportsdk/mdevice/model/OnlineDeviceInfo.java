package com.iqiyi.passportsdk.mdevice.model;

import java.util.List;

/**
 * The devices signed in to the account (online_device.action) and the trust limits: parsed by
 * OnlineDeviceInfoParser and AddTrustDeviceParser.
 */
public class OnlineDeviceInfo {
    public String alert_msg;
    public int max_num;
    public int max_safe_num;
    public boolean open_protect;
    public NumItem numItem;
    public List<Device> device_list;

    /** How many devices of each kind may be signed in. */
    public static class NumItem {
        public int all;
        public int mba;
        public int pad;
        public int pca;
        public int onlineNum;
        public int totalNum;
        public int trustNum;
    }

    public static class Device {
        public String deviceId;
        public String deviceName;
        public String deviceType;
        public String agenttype;
        public String platform;
        public String location;
        public String picType;
        public String isMaster;
        public String isSafe;
        public String isPlaying;
        public int isCurrent;
        public int addTime;
        public int platformType;
    }
}
