package org.velreren.android.corejar.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How a VIP type is shown on the buy layer, as the server sends it (kept as its JSON).
 */
public class VipTypeDisplay implements Serializable {
    public String json;

    public static VipTypeDisplay parse(JSONObject object) {
        VipTypeDisplay display = new VipTypeDisplay();
        display.json = object == null ? null : object.toString();
        return display;
    }
}
