package com.velreren.baselib.utils;

import org.json.JSONObject;

/**
 * Null-safe reads of a JSONObject's values: a null object, a missing key or a value of another
 * type gives the default (a text is read as a number where it holds one).
 */
public class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject readObj(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    public static String readString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static int readInt(JSONObject json, String key) {
        return json == null || key == null ? 0 : json.optInt(key, 0);
    }

    public static long readLong(JSONObject json, String key, long defaultValue) {
        return json == null || key == null ? defaultValue : json.optLong(key, defaultValue);
    }

    public static double readDouble(JSONObject json, String key, double defaultValue) {
        return json == null || key == null ? defaultValue : json.optDouble(key, defaultValue);
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return readString(json, key, defaultValue);
    }

    public static double optDouble(JSONObject json, String key, double defaultValue) {
        return readDouble(json, key, defaultValue);
    }
}
