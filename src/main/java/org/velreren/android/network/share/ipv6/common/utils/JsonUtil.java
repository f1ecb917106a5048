package org.velreren.android.network.share.ipv6.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads from a JSONObject; a missing key or a null object gives the default.
 */
public class JsonUtil {

    public static JSONObject readObj(JSONObject jsonObject, String key) {
        return jsonObject == null ? null : jsonObject.optJSONObject(key);
    }

    public static JSONObject readObj(JSONArray jsonArray, int index) {
        return jsonArray == null ? null : jsonArray.optJSONObject(index);
    }

    public static String readString(JSONObject jsonObject, String key, String defaultValue) {
        return jsonObject == null ? defaultValue : jsonObject.optString(key, defaultValue);
    }

    public static JSONArray readArray(JSONObject jsonObject, String key) {
        return jsonObject == null ? null : jsonObject.optJSONArray(key);
    }

    public static int readInt(JSONObject jsonObject, String key, int defaultValue) {
        return jsonObject == null ? defaultValue : jsonObject.optInt(key, defaultValue);
    }

    public static long readLong(JSONObject jsonObject, String key, long defaultValue) {
        return jsonObject == null ? defaultValue : jsonObject.optLong(key, defaultValue);
    }

    public static double readDouble(JSONObject jsonObject, String key, double defaultValue) {
        return jsonObject == null ? defaultValue : jsonObject.optDouble(key, defaultValue);
    }
}
