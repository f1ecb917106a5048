/*
 * Small null-tolerant helpers: JSON text is parsed into an object or null, and a null string
 * becomes an empty one.
 */
package com.iqiyi.commom.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {

    /**
     * Returns null when the text is not valid JSON.
     */
    public static JSONObject toJsonObject(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    public static String getNotNullString(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }

}
