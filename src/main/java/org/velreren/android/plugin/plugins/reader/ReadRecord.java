/*
 * Holds one reading-record string and converts it to and from JSON under the key "mContent", added
 * to the fields PluginBaseData writes. ReaderPluginAction fills one from the reader plugin and
 * returns its JSON.
 */
package org.velreren.android.plugin.plugins.reader;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class ReadRecord extends PluginBaseData {
    private String mContent;

    public ReadRecord() {
        // 20481 is 0x5001, the same value as ReaderPluginAction's ACTION_GET_LAST_READ_RECORD.
        super(20481);
    }

    @Override
    public PluginBaseData parseData(String jsonString) {
        // Empty or null input returns null. Malformed JSON is only logged, and this is still
        // returned with mContent unchanged.
        if (TextUtils.isEmpty(jsonString))
            return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing key gives an empty string, not null.
            mContent = jsonObject.optString("mContent");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return this;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        super.toJson(jsonObject);
        try {
            jsonObject.put("mContent", mContent);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonObject.toString();
    }

    public void setRecord(String content) {
        mContent = content;
    }

    public String getRecord() {
        return mContent;
    }
}
