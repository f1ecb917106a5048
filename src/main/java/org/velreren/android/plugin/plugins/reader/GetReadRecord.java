package org.velreren.android.plugin.plugins.reader;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

/**
 * The host's question to the reader plugin for the latest reading record (action 0x5001, which
 * the plugin answers with a ReadRecord).
 */
public class GetReadRecord extends PluginBaseData {

    public GetReadRecord() {
        super(20481);
    }

    @Override
    public PluginBaseData parseData(String data) {
        try {
            parseData(new JSONObject(data));
            return this;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String toJson() {
        return toJson(new JSONObject());
    }
}
