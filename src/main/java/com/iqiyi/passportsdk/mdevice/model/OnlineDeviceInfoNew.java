package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The online or trusted devices of the account (new api), parsed by OnlineDeviceInfoParserNew;
 * handed to the add-trust-device dialog in its arguments.
 */
public class OnlineDeviceInfoNew implements Parcelable {
    public String code;
    public String msg;
    public int maxNum;
    public int trustLimit;
    public List<Device> deviceList;

    public OnlineDeviceInfoNew() {
    }

    protected OnlineDeviceInfoNew(Parcel in) {
        code = in.readString();
        msg = in.readString();
        maxNum = in.readInt();
        trustLimit = in.readInt();
        deviceList = in.createTypedArrayList(Device.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeInt(maxNum);
        dest.writeInt(trustLimit);
        dest.writeTypedList(deviceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnlineDeviceInfoNew> CREATOR = new Creator<OnlineDeviceInfoNew>() {
        @Override
        public OnlineDeviceInfoNew createFromParcel(Parcel in) {
            return new OnlineDeviceInfoNew(in);
        }

        @Override
        public OnlineDeviceInfoNew[] newArray(int size) {
            return new OnlineDeviceInfoNew[size];
        }
    };

    public static class Device implements Parcelable {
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

        public Device() {
        }

        protected Device(Parcel in) {
            deviceId = in.readString();
            deviceName = in.readString();
            deviceType = in.readString();
            platform = in.readString();
            picUrl = in.readString();
            lastLoginLocation = in.readString();
            lastLoginTime = in.readString();
            lastVisitLocation = in.readString();
            lastVisitTime = in.readString();
            agentType = in.readInt();
            isCurrent = in.readInt();
            isMaster = in.readInt();
            isOnline = in.readInt();
            isPlaying = in.readInt();
            primary = in.readInt();
            platformCode = in.readInt();
            platformName = in.readString();
            platformDetail = in.readString();
            darkIconUrl = in.readString();
            extraInfo = in.readString();
            loginInfo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceId);
            dest.writeString(deviceName);
            dest.writeString(deviceType);
            dest.writeString(platform);
            dest.writeString(picUrl);
            dest.writeString(lastLoginLocation);
            dest.writeString(lastLoginTime);
            dest.writeString(lastVisitLocation);
            dest.writeString(lastVisitTime);
            dest.writeInt(agentType);
            dest.writeInt(isCurrent);
            dest.writeInt(isMaster);
            dest.writeInt(isOnline);
            dest.writeInt(isPlaying);
            dest.writeInt(primary);
            dest.writeInt(platformCode);
            dest.writeString(platformName);
            dest.writeString(platformDetail);
            dest.writeString(darkIconUrl);
            dest.writeString(extraInfo);
            dest.writeString(loginInfo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Device> CREATOR = new Creator<Device>() {
            @Override
            public Device createFromParcel(Parcel in) {
                return new Device(in);
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }
        };
    }
}
