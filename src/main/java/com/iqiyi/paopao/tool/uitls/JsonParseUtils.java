package com.iqiyi.paopao.tool.uitls;

import org.json.JSONObject;

/**
 * Reads of a paopao JSON field that fall back to the given default when the object is null or
 * the key is missing or of another type.
 */
public class JsonParseUtils {

    public static double readDouble(JSONObject obj, String key, double defValue) {
        return obj == null ? defValue : obj.optDouble(key, defValue);
    }

    public static boolean readBoolean(JSONObject obj, String key, boolean defValue) {
        return obj == null ? defValue : obj.optBoolean(key, defValue);
    }
}
