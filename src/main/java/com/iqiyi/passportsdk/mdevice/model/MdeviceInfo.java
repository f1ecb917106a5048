package com.iqiyi.passportsdk.mdevice.model;

/**
 * The account's primary (master) device as the older device pages read it (account_device_info):
 * whether one is set, this device's and the user's state, the phone it was set with and a
 * change of it still in process.
 */
public class MdeviceInfo {
    /** A request (apply, change) still in process: 1 pending, 2 refused. */
    public static class Account_in_process {
        public int status;
        public String msg;
    }

    public int mdeviceStatus;
    public int deviceState;
    public int userState;
    public int accountType;
    public int changePhoneFlag;
    public int primaryDeviceType;
    public String area_code;
    public String phone;
    public String deviceName;
    public Account_in_process accountInProcess;
    public Account_in_process applyInfo;

    /** 1 when a primary device is set for the account. */
    public int getStatus() {
        return mdeviceStatus;
    }

    /** Reads the answer's data object; null fields stay as they are. */
    public static MdeviceInfo parse(org.json.JSONObject data) {
        MdeviceInfo info = new MdeviceInfo();
        if (data == null) {
            return info;
        }
        info.mdeviceStatus = data.optInt("status", data.optInt("mdevice_status"));
        info.deviceState = data.optInt("device_state");
        info.userState = data.optInt("user_state");
        info.accountType = data.optInt("account_type");
        info.changePhoneFlag = data.optInt("change_phone_flag");
        info.primaryDeviceType = data.optInt("primary_device_type");
        info.area_code = data.optString("area_code");
        info.phone = data.optString("cellphoneNumber");
        info.deviceName = data.optString("device_name");
        info.accountInProcess = process(data.optJSONObject("account_in_process"));
        info.applyInfo = process(data.optJSONObject("apply_info"));
        return info;
    }

    private static Account_in_process process(org.json.JSONObject json) {
        if (json == null) {
            return null;
        }
        Account_in_process process = new Account_in_process();
        process.status = json.optInt("status");
        process.msg = json.optString("msg");
        return process;
    }
}
