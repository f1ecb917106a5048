package org.teldetix.video.ivos.template.data;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.teldetix.video.ivos.template.data.block.BlockData;
import org.teldetix.video.ivos.template.data.block.InteractBlockParser;

/**
 * Reads the IVOS server's answer {"code":"A00000","data":{"blocks":[...],"context":{...}}}: each
 * block as the {@link InteractBlockParser} reads it (a block it drops is left out), each context
 * value as a string. An answer that is no JSON or whose code is not "A00000" gives null.
 */
public class ResponseParser {

    private final IDataParser<BlockData> mBlockParser = new InteractBlockParser();

    public ResponseData parse(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
        if (!TextUtils.equals("A00000", json.optString("code"))) {
            return null;
        }
        ResponseData responseData = new ResponseData();
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return responseData;
        }
        JSONArray blocks = data.optJSONArray("blocks");
        if (blocks != null) {
            for (int i = 0; i < blocks.length(); i++) {
                JSONObject block = blocks.optJSONObject(i);
                BlockData blockData = block == null ? null : mBlockParser.parse(block);
                if (blockData != null) {
                    responseData.blockList.add(blockData);
                }
            }
        }
        JSONObject context = data.optJSONObject("context");
        if (context != null) {
            Iterator<String> keys = context.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                responseData.contextData.put(key, context.optString(key));
            }
        }
        return responseData;
    }
}
