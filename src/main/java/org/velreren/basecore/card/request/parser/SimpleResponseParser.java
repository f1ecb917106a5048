/*
 * Turns a response body into a SimpleResponse. convert decodes the bytes into a JSON object
 * through ConvertTool, and parseJson keeps only objects that carry a non-empty code, copying msg
 * when it is present. isSuccessData treats any non-null result as success, so a missing or empty
 * code counts as failure.
 */
package org.velreren.basecore.card.request.parser;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.basecore.card.request.bean.SimpleResponse;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class SimpleResponseParser implements IResponseConvert<SimpleResponse> {

    @Override
    public SimpleResponse convert(byte[] data, String charset) {
        return parse(ConvertTool.convertToJSONObject(data, charset));
    }

    public SimpleResponse parse(JSONObject jsonObject) {
        return parseJson(jsonObject);
    }

    protected SimpleResponse parse(String s) {
        return null;
    }

    @Override
    public boolean isSuccessData(SimpleResponse response) {
        return response != null;
    }

    public static SimpleResponse parseJson(JSONObject jsonObject) {
        SimpleResponse simpleResponse = null;
        if (null == jsonObject) {
            return null;
        }

        // A missing code key and an empty code value both give null here, so an object such as
        // {"msg":"x"} produces no response even though it has a message.
        String code = jsonObject.has("code") ? jsonObject.optString("code") : null;
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        simpleResponse = new SimpleResponse();
        simpleResponse.code = code;

        if (jsonObject.has("msg")) {
            simpleResponse.msg = jsonObject.optString("msg");
        }
        return simpleResponse;
    }
}
