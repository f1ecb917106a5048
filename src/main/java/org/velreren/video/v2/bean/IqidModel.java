package org.velreren.video.v2.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the id request tells the id service of the device (DeviceInfoCollector gathers it); its
 * text (toString) is the JSON that the request's body carries, encrypted.
 */
public class IqidModel {
    public String androidId;
    public String oaid;
    public String gaid;
    public String serial;
    public String cuid;
    public String model;
    public String osVersion;
    public String manufacturer;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("android_id", androidId);
            json.put("oaid", oaid);
            json.put("gaid", gaid);
            json.put("serial", serial);
            json.put("cuid", cuid);
            json.put("model", model);
            json.put("os_v", osVersion);
            json.put("manufacturer", manufacturer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
