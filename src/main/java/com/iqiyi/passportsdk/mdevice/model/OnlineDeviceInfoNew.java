package com.iqiyi.passportsdk.mdevice.model;

import java.util.List;

/** The online or trusted devices of the account (new api), parsed by OnlineDeviceInfoParserNew. */
public class OnlineDeviceInfoNew {
    public String code;
    public String msg;
    public int maxNum;
    public int trustLimit;
    public List<Device> deviceList;

    public static class Device {
        public String deviceId;
        public String deviceName;
        public String deviceType;
        public String platform;
        public String picUrl;
        public String lastLoginLocation;
        public String lastLoginTime;
        public String lastVisitLocation;
        public String lastVisitTime;
        public int agentType;
        public int isCurrent;
        public int isMaster;
        public int isOnline;
        public int isPlaying;
        public int primary;
        public int platformCode;
        public String platformName;
        public String platformDetail;
        public String darkIconUrl;
        public String extraInfo;
        public String loginInfo;
    }
}
