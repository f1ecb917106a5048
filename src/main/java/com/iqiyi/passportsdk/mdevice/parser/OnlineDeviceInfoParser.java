/*
 * Builds an OnlineDeviceInfo from a response whose data is a JSON object, or returns null unless
 * code is A00000 and data is present. It copies the list-wide values (open_protect, the two
 * limits, alert_msg, and per-kind limits from max_num_item), then turns each object in device_list
 * into a Device, in order.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.psdk.base.utils.PassportLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDeviceInfoParser extends AbsParser<OnlineDeviceInfo> {
    @Override
    public OnlineDeviceInfo parse(JSONObject jsonObject) {
        String code=readString(jsonObject,"code");
        JSONObject data = readObj(jsonObject, "data");

        // Any code other than A00000, or a missing data object, gives null.
        if (!"A00000".equals(code) || data == null) {
            return null;
        }

        OnlineDeviceInfo onlineDeviceInfo = new OnlineDeviceInfo();

        onlineDeviceInfo.open_protect = readBoolean(data,"open_protect",false);
        onlineDeviceInfo.max_safe_num = readInt(data, "max_safe_num");
        onlineDeviceInfo.max_num = readInt(data, "max_num");
        onlineDeviceInfo.alert_msg = readString(data, "alert_msg");
        JSONArray array = readArr(data, "device_list");

        JSONObject max_num_item = readObj(data, "max_num_item");
        // numItem is assigned only when max_num_item is present.
        if (max_num_item != null) {
            OnlineDeviceInfo.NumItem numItem = new OnlineDeviceInfo.NumItem();
            numItem.all = readInt(max_num_item, "all");
            numItem.mba = readInt(max_num_item, "mba");
            numItem.pad = readInt(max_num_item, "pad");
            numItem.pca = readInt(max_num_item, "pca");
            onlineDeviceInfo.numItem = numItem;
        }
        // The list is created before the null check, so a response without device_list still
        // yields an empty, non-null list.
        onlineDeviceInfo.device_list = new ArrayList<OnlineDeviceInfo.Device>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = null;
                try {
                    obj = array.getJSONObject(i);
                } catch (JSONException e) {
                    PassportLog.d("OnlineDeviceInfoParser--->", e.getMessage());
                }
                // Entries that are not JSON objects are logged and skipped; the rest keep their
                // order.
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
                // addTime is read as an int and isPlaying as a string; this parser reads no
                // isCurrent.
                onlineDevice.addTime = readInt(obj, "addTime");
                onlineDevice.isPlaying = readString(obj,"isPlaying");
                onlineDeviceInfo.device_list.add(onlineDevice);
            }
        }
        return onlineDeviceInfo;
    }

}
