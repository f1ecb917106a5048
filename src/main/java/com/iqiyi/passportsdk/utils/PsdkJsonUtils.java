/*
 * Null-tolerant wrappers around org.json reads and one write. Each read returns the given default,
 * or 0, an empty string or null, when the object is null or the key is empty, so callers can walk
 * partly missing JSON without their own checks.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PBUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsdkJsonUtils {

    public static int readInt(JSONObject json, String key) {
        // Delegates with a default of 0, so a missing key and a stored 0 look the same to the
        // caller.
        return readInt(json, key, 0);
    }

    public static int readInt(JSONObject json, String key, int defaultVal) {
        return  json != null && !PBUtils.isEmpty(key) ? json.optInt(key, defaultVal) : defaultVal;
    }

    public static long readLong(JSONObject json, String key, long defaultVal) {
        return  json != null && !PBUtils.isEmpty(key) ? json.optLong(key, defaultVal) : defaultVal;
    }

    public static String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    public static String readString(JSONObject json, String key, String defaultVal) {
        if (json != null && !PBUtils.isEmpty(key)) {
            String value = json.optString(key, defaultVal);
            // An empty stored string also yields the default: {"k":""} read with default "x"
            // returns "x".
            return PBUtils.isEmpty(value) ? defaultVal : value;
        } else {
            return defaultVal;
        }
    }

    public static boolean readBoolean(JSONObject json, String key, boolean defaultVal) {
        return  json != null && !PBUtils.isEmpty(key) ? json.optBoolean(key, defaultVal) : defaultVal;
    }

    public static JSONObject readObj(JSONObject json, String key) {
        return json != null && !PBUtils.isEmpty(key) ? json.optJSONObject(key) : null;
    }

    public static JSONObject readObj(JSONArray jsonArray, int index) {
        if (jsonArray != null) {
            // Bounds are checked before optJSONObject; an index of -1 or length() returns null, as
            // does an element that is not an object.
            return index >= 0 && index < jsonArray.length() ? jsonArray.optJSONObject(index) : null;
        } else {
            return null;
        }
    }

    public static JSONArray readArray(JSONObject json, String key) {
        return  json != null && !PBUtils.isEmpty(key) ? json.optJSONArray(key) : null;
    }

    public static void putJson(JSONObject json, String key, Object value) {
        if (json != null && !PBUtils.isEmpty(key)) {
            try {
                // A null json or an empty key makes the call a silent no-op.
                json.put(key, value);
            } catch (JSONException e) {
                // A JSONException from put, such as for a NaN or infinite double, is logged and
                // dropped, leaving the object unchanged.
                PassportLog.d("JsonUtil", e.getMessage());
            }
        }
    }
}
