/*
 * Carries a request to open Paopao from the reader: a page id and a nested JSON string. They are
 * serialized under "pageid" and "ppjson" beside the fields PluginBaseData handles. The id 0x5005
 * is the value ReaderPluginAction dispatches to startPaoPaoInReader, which reads both fields.
 */
package org.velreren.android.plugin.plugins.reader;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class ReaderToPaopaoData extends PluginBaseData {

    private String mJsonString;

    private int mPageid;

    private static final String JSONKEY = "ppjson";

    private static final String PAGEID = "pageid";

    public ReaderToPaopaoData() {
        super(0x5005);
    }

    /**
     * Parses at once, so a malformed string leaves the fields at 0 and null.
     */
    public ReaderToPaopaoData(String jsonString) {
        super(0x5005);
        parseData(jsonString);
    }

    public void setPageid(int mPageid) {
        this.mPageid = mPageid;
    }

    public void setJsonString(String mJsonString) {
        this.mJsonString = mJsonString;
    }

    public int getPageId() {
        return this.mPageid;
    }

    public String getJsonString() {
        return this.mJsonString;
    }

    @Override
    public PluginBaseData parseData(String jsonString) {
        // Malformed JSON is logged, base and own fields stay unchanged, and this is still
        // returned.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (null != jsonObject) {
            super.parseData(jsonObject);
            // A missing key gives 0 for the page id and "" for the JSON string.
            this.mPageid = jsonObject.optInt(PAGEID);
            this.mJsonString = jsonObject.optString(JSONKEY);
        }
        return this;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null string is omitted, but the page id is always written, even when it is 0.
            // super.toJson adds the base fields and produces the returned string.
            if (this.mJsonString != null) {
                jsonObject.put(JSONKEY, mJsonString);
            }
            jsonObject.put(PAGEID, mPageid);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return super.toJson(jsonObject);
    }
}
