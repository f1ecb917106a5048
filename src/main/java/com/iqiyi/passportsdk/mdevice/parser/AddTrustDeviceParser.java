/*
 * Builds an OnlineDeviceInfo from a response whose data is a JSON array of devices, or returns
 * null unless code is A00000. Each object in the array becomes one Device in device_list, in array
 * order; no other OnlineDeviceInfo field is filled.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.psdk.base.utils.PassportLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTrustDeviceParser extends AbsParser<OnlineDeviceInfo> {


    @Override
    public OnlineDeviceInfo parse(JSONObject jsonObject) {
        String code=readString(jsonObject,"code");
        JSONArray data = readArr(jsonObject, "data");

        // A success code with no data array still gives null, the same result as a failed request.
        if (!"A00000".equals(code) || data == null) {
            return null;
        }

        OnlineDeviceInfo onlineDeviceInfo = new OnlineDeviceInfo();
        onlineDeviceInfo.device_list = new ArrayList<OnlineDeviceInfo.Device>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = null;
            try {
                obj = data.getJSONObject(i);
            } catch (JSONException e) {
                PassportLog.d("AddTrustDeviceParser", "getJSONObject:%s", e.getMessage());
            }
            // An entry that getJSONObject rejects leaves obj null and is skipped, so device_list
            // can hold fewer items than data; an empty array gives an empty list.
            if (obj == null) {
                continue;
            }
            OnlineDeviceInfo.Device onlineDevice = new OnlineDeviceInfo.Device();
            onlineDevice.deviceId = readString(obj, "deviceId");
            onlineDevice.agenttype = readString(obj, "agenttype");
            onlineDevice.deviceName = readString(obj, "deviceName");
            onlineDevice.deviceType = readString(obj, "deviceType");
            onlineDevice.location = readString(obj, "location");
            onlineDevice.platform = readString(obj, "platform");

            onlineDevice.isSafe = readString(obj, "isSafe");
            onlineDevice.isMaster = readString(obj, "isMaster");
            onlineDevice.picType = readString(obj, "picType");
            // isCurrent is read as an int; addTime and isPlaying are not read here.
            onlineDevice.isCurrent = readInt(obj,"isCurrent");
            onlineDeviceInfo.device_list.add(onlineDevice);

        }
        return onlineDeviceInfo;
    }
}
