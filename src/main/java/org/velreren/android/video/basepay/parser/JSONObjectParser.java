/*
 * A response converter that decodes raw bytes into a JSONObject through ConvertTool for both
 * network interfaces it implements. parse simply delegates to convert, and any non-null object
 * counts as success.
 */
package org.velreren.android.video.basepay.parser;

import com.velreren.net.adapter.IResponseParser;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class JSONObjectParser implements IResponseConvert<JSONObject>, IResponseParser<JSONObject> {
    @Override
    public JSONObject convert(byte[] data, String charset) throws Exception {
        JSONObject json = ConvertTool.convertToJSONObject(data, charset);
        return json;
    }

    @Override
    public boolean isSuccessData(JSONObject data) {
        return data != null;
    }

    @Override
    public JSONObject parse(byte[] data, String charset) throws Exception {
        return convert(data, charset);
    }
}
