/*
 * A plugin message carrying one boolean, isStart, that parses from and serialises to JSON on top
 * of PluginBaseData. It passes 16388 to the base constructor.
 */
package org.velreren.android.plugin.plugins.appstore;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class StartOrStopData extends PluginBaseData {

    public StartOrStopData() {
        super(16388);
    }

    private boolean isStart;

    @Override
    public PluginBaseData parseData(String json) {
        // Returns this after a successful parse. It returns null for empty input or invalid JSON.
        // A missing isStart key leaves the previous value.
        PluginBaseData data = null;
        if (StringUtils.isEmpty(json)) {
            return data;
        }
        try {
            JSONObject jobj = new JSONObject(json);
            super.parseData(jobj);
            if (jobj.has("isStart")) {
                isStart = jobj.getBoolean("isStart");
            }
            data = this;
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            data = null;
        }
        return data;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isStart", isStart);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // super.toJson receives the object already holding isStart and builds the final string.
        return super.toJson(jsonObject);
    }

    public boolean isStart() {
        return isStart;
    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }
}
