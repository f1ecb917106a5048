/*
 * Parses the online-device list reply into an OnlineDeviceInfoNew. parse uses the code to decide
 * whether the device list is read: always for "A00000", and for "P00920" only when the parser was
 * built with REQUEST_OPEN_PROTECT. Every other case yields an info holding only code and msg. The
 * request type is fixed at construction, so one instance serves one kind of request.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDeviceInfoParserNew extends AbsParser<OnlineDeviceInfoNew> {
    public static final String TAG = "OnlineDeviceInfoParser--->";
    public static final int REQUEST_OPEN_PROTECT = 1;

    /**
     * This is 0 by default and is compared only against REQUEST_OPEN_PROTECT in parse.
     */
    private int mRequestType = 0;

    public OnlineDeviceInfoParserNew() {
    }

    public OnlineDeviceInfoParserNew(int requestType) {
        mRequestType = requestType;
    }

    /**
     * Returns null when data is absent, so a matching code with no data object makes parse return
     * null rather than an empty info.
     */
    private OnlineDeviceInfoNew parseObj(JSONObject data, String code, String msg) {
        if (data == null) {
            return null;
        }
        OnlineDeviceInfoNew info = new OnlineDeviceInfoNew();
        info.code = code;
        info.msg = msg;
        info.deviceList = new ArrayList<>();
        // 5 is passed as the default for max_num.
        info.maxNum = JsonUtil2.getIntOrDefault(data, "max_num", 5);

        JSONArray devices = JsonUtil2.getJsonArray(data, "device_list");
        if (devices != null) {
            // An entry that is not a JSON object makes getJSONObject throw; it is logged and
            // skipped, so deviceList may be shorter than device_list. A missing array leaves
            // deviceList empty but non-null.
            for (int i = 0; i < devices.length(); i++) {
                JSONObject deviceJson = null;
                try {
                    deviceJson = devices.getJSONObject(i);
                } catch (JSONException e) {
                    Logger.log(TAG, e.getMessage());
                }
                if (deviceJson != null) {
                    OnlineDeviceInfoNew.Device device = new OnlineDeviceInfoNew.Device();
                    device.deviceId = readString(deviceJson, "deviceId");
                    device.deviceName = readString(deviceJson, "deviceName");
                    device.deviceType = readString(deviceJson, "deviceType");
                    device.platform = readString(deviceJson, "platform");
                    device.picUrl = readString(deviceJson, "picUrl");
                    // The JSON key here is lowercase agenttype, unlike the camel-case keys around
                    // it.
                    device.agentType = JsonUtil2.getIntValue(deviceJson, "agenttype");
                    device.lastVisitTime = readString(deviceJson, "lastVisitTime");
                    device.lastVisitLocation = readString(deviceJson, "lastVisitLocation");
                    device.lastLoginTime = readString(deviceJson, "lastLoginTime");
                    device.lastLoginLocation = readString(deviceJson, "lastLoginLocation");
                    device.isPlaying = JsonUtil2.getIntValue(deviceJson, "isPlaying");
                    device.isOnline = JsonUtil2.getIntValue(deviceJson, "isOnline");
                    device.isMaster = JsonUtil2.getIntValue(deviceJson, "isMaster");
                    device.isCurrent = JsonUtil2.getIntValue(deviceJson, "isCurrent");
                    info.deviceList.add(device);
                }
            }
        }
        return info;
    }

    @Override
    public OnlineDeviceInfoNew parse(JSONObject o) {
        String code = readString(o, "code");
        String msg = readString(o, "msg");
        JSONObject data = readObj(o, "data");

        if ("A00000".equals(code)) {
            return parseObj(data, code, msg);
        } else if ("P00920".equals(code)) {
            // P00920 still carries the device list when protection is being opened
            if (mRequestType == REQUEST_OPEN_PROTECT) {
                return parseObj(data, code, msg);
            }
        }
        // Reached for any unknown code, and for P00920 when the parser was built for any other
        // request type.
        OnlineDeviceInfoNew info = new OnlineDeviceInfoNew();
        info.code = code;
        info.msg = msg;
        return info;
    }
}
