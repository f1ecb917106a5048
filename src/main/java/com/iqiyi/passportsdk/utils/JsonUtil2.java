/*
 * Null-tolerant helpers that read typed values from org.json objects and arrays, returning a
 * default instead of throwing when the object, key or index is missing or unusable, plus a
 * query-string parser. The short-named methods at the end only forward to the main getters, so any
 * change to a getter's default or fallback rule reaches every alias.
 */
package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil2 {
    private static final String TAG = "JsonUtil";

    public static int getIntOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        // A null object or empty key yields the default without touching the JSON. Otherwise
        // optInt also coerces, so the string "12" gives 12 and "abc" gives the default.
        if (jsonObject != null && !StringUtils2.isEmpty(key)) {
            return jsonObject.optInt(key,defaultValue);
        }
        return defaultValue;
    }

    public static int getIntValue(JSONObject jsonObject, String key) {
        // Missing or non-numeric values read as 0, which cannot be told apart from a stored 0.
        return getIntOrDefault(jsonObject, key, 0);
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        if (jsonObject != null && !StringUtils2.isEmpty(key)) {
            return jsonObject.optJSONObject(key);
        }
        return null;
    }

    public static String getStringValue(JSONObject jsonObject, String key) {
        return getStringOrDefault(jsonObject, key, "");
    }

    public static long getLongValue(JSONObject jsonObject, String key) {
        return getLongOrDefault(jsonObject, key, 0);
    }

    public static long getLongOrDefault(JSONObject jsonObject, String key, long defaultValue) {
        if (jsonObject != null && !StringUtils2.isEmpty(key)) {
            return jsonObject.optLong(key,defaultValue);
        }
        return defaultValue;
    }

    /**
     * Unlike optString alone, a key that holds an empty string also falls back: {"a":""} with
     * default "x" gives "x".
     */
    public static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        String result = defaultValue;
        if (jsonObject != null && !StringUtils2.isEmpty(key) ) {
            String temp = jsonObject.optString(key, defaultValue);
            if (!StringUtils2.isEmpty(temp)) {
                result = temp;
            }
        }
        return result;
    }

    public static boolean getBooleanOrDefault(JSONObject jsonObject, String key, boolean defaultValue) {
        if (jsonObject != null && !StringUtils2.isEmpty(key)) {
            return jsonObject.optBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int index) {
        // The bounds check returns null for an out-of-range index, and a slot that is not an
        // object also gives null through optJSONObject.
        if (jsonArray != null && index >= 0 && index < jsonArray.length()) {
            return jsonArray.optJSONObject(index);
        }
        return null;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        if (jsonObject != null && !StringUtils2.isEmpty(key)) {
            return jsonObject.optJSONArray(key);
        }
        return null;
    }

    public static void putJsonValue(JSONObject jsonObject, String key, Object value) {
        if (jsonObject != null && !StringUtils2.isEmpty(key)) {
            try {
                // A JSONException, such as one for a non-finite number, is logged and swallowed,
                // so the caller cannot tell that the value was not stored.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                PassportLog.logPassport(TAG, e.getMessage());
            }
        }
    }

    /**
     * The whole string is split as is, so any text before "?" becomes part of the first key; only
     * a bare query string yields clean keys.
     */
    public static Map<String, String> parseQueryString(String url) {
        Map<String, String> map = new ArrayMap<>();
        parseQueryInto(url, map);
        return map;
    }

    private static void parseQueryInto(final String query, final Map<String, String> map) {
        if(StringUtils2.isEmpty(query)){
            return;
        }
        // Pairs are split on "&" and then on "=". Only the text between the first and second "="
        // is kept, so "a=b=c" stores a -> "b".
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if(StringUtils2.isEmpty(pair)){
                continue;
            }
            String[] pairParts = pair.split("=");
            // String.split drops trailing empty parts, so "a=" and "a" are skipped entirely, while
            // "a==b" keeps key a with an empty value. A pair with an empty key, such as "=1", is
            // also skipped.
            if(pairParts.length > 1 && !TextUtils.isEmpty(pairParts[0])){
                String key = pairParts[0];
                String value = pairParts[1];
                if (TextUtils.isEmpty(value)) {
                    map.put(key, "");
                } else {
                    // Non-empty values are URL-decoded, and a repeated key keeps the value of its
                    // last occurrence.
                    map.put(key, StringUtils2.urlDecode(value));
                }
            }
        }
    }

    // The same reads and writes under the names that the screens use.

    public static String readString(JSONObject o, String key) { return getStringValue(o, key); }
    public static String getString(JSONObject o, String key) { return getStringValue(o, key); }
    public static String getString(JSONObject o, String key, String def) { return getStringOrDefault(o, key, def); }
    public static String optString(JSONObject o, String key, String def) { return getStringOrDefault(o, key, def); }
    public static int readInt(JSONObject o, String key) { return getIntValue(o, key); }
    public static int getInt(JSONObject o, String key) { return getIntValue(o, key); }
    public static int getInt(JSONObject o, String key, int def) { return getIntOrDefault(o, key, def); }
    public static JSONObject readObj(JSONObject o, String key) { return getJsonObject(o, key); }
    public static JSONObject readObject(JSONObject o, String key) { return getJsonObject(o, key); }
    public static JSONObject getJSONObject(JSONObject o, String key) { return getJsonObject(o, key); }
    public static JSONArray readArray(JSONObject o, String key) { return getJsonArray(o, key); }
    public static JSONArray getJSONArray(JSONObject o, String key) { return getJsonArray(o, key); }
    public static JSONObject getObjectAt(JSONArray a, int index) { return getJsonObjectAt(a, index); }
    public static void put(JSONObject o, String key, Object value) { putJsonValue(o, key, value); }
    public static void putValue(JSONObject o, String key, Object value) { putJsonValue(o, key, value); }
}
