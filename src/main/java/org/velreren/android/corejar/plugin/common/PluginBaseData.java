package org.velreren.android.corejar.plugin.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data passed between the host and a plugin as JSON text. Each kind has its action id, written
 * under "actionId"; a subclass reads and writes its own fields and hands the JSON object to
 * parseData(JSONObject) and toJson(JSONObject) for the id.
 */
public abstract class PluginBaseData {

    protected static final String KEY_ACTION_ID = "actionId";

    protected int actionId;

    public PluginBaseData(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    /**
     * Fills this object from JSON text; null when the text is not valid.
     */
    public abstract PluginBaseData parseData(String data);

    public abstract String toJson();

    protected void parseData(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has(KEY_ACTION_ID)) {
            actionId = jsonObject.optInt(KEY_ACTION_ID, actionId);
        }
    }

    protected String toJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put(KEY_ACTION_ID, actionId);
        } catch (JSONException e) {
            // a String key and an int value are always accepted
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
