/*
 * Carries a page id and a parameter string as JSON under action id 8193. parseData reads the base
 * fields first, then pageId and param, both optional. toJson writes both fields and lets the base
 * class add its own.
 */
package org.velreren.android.plugin.plugins.ishow;

import com.iqiyi.pushsdk.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class StartPaopaoData extends PluginBaseData {

    private int pageId;
    private String param;

    public StartPaopaoData() {
        super(8193);
    }

    @Override
    public PluginBaseData parseData(String json) {
        // Empty input returns null instead of this, so callers must check the result.
        if (StringUtils.isEmpty(json)) return null;

        try {
            JSONObject obj = new JSONObject(json);
            super.parseData(obj);
            // A missing key leaves the current field value as it is, so parsing into a reused
            // object keeps old values.
            if (obj.has("pageId")) {
                this.pageId = obj.getInt("pageId");
            }
            if (obj.has("param")) {
                this.param = obj.getString("param");
            }
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
            // Malformed JSON, or a pageId that is not a number, returns null. Fields read before
            // the error stay set.
            return null;
        }

        return this;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pageId", pageId);
            // Putting a null param removes the key, so it is absent from the output.
            jsonObject.put("param", param);
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
        }

        return super.toJson(jsonObject);
    }


    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
