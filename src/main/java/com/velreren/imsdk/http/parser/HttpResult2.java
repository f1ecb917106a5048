/*
 * Wraps a parsed JSON response and keeps its serialized text, which toString returns. An object
 * response is read field by field, and some of those values are passed to setters. An array
 * response also builds one child result per element, in array order. Results built from null
 * input, or through the code/msg constructor, keep an empty text.
 */
package com.velreren.imsdk.http.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResult2 {
    /**
     * Starts as "", so toString gives an empty string when the JSON constructor receives null and
     * for results built from code and msg.
     */
    private String jsonText = "";

    /**
     * Filled only by the array constructor, with one child per array element.
     */
    private List<HttpResult2> children = new ArrayList<HttpResult2>();

    public HttpResult2(String code, String msg) {
    }

    @Override
    public String toString() {
        return jsonText;
    }

    public HttpResult2(JSONObject json) {
        if (null != json) {
            String responseText = json.toString();
            jsonText = responseText;

            json.optString("code");
            json.optString("data");
            json.optString("error");
            json.optString("msg");
            setVersion(json.optString("version"));
            setMd5(json.optString("md5"));
            json.optInt("resultType", 1);
        }
    }

    public HttpResult2(JSONArray jsonArray) {
        // A null array leaves both jsonText and children empty.
        if (null == jsonArray) {
            return;
        }
        String responseText = jsonArray.toString();
        jsonText = responseText;
        // Each element is read as an object, and its code, msg, data and error strings become one
        // child.
        for (int ii = 0; ii < jsonArray.length(); ++ii) {
            JSONObject json = jsonArray.optJSONObject(ii);

            String itemCode = json.optString("code");
            String itemData = json.optString("data");
            String itemError = json.optString("error");
            String itemMsg = json.optString("msg");
            HttpResult2 item = new HttpResult2(itemCode, itemMsg);
            item.setData(itemData);
            item.setError(itemError);
            children.add(item);
        }
    }

    public void setData(String data) {
    }

    public void setError(String error) {
    }

    public void setMd5(String md5) {
    }

    public void setVersion(String version) {
    }
}
