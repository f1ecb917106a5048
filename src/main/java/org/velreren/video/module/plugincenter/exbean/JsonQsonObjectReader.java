/*
 * Wraps one source object and forwards each typed lookup to it, picking JSONObject calls or calls
 * on type c by a flag fixed at construction. Callers build a reader once and then query keys
 * through the same method names for either type.
 */
package org.velreren.video.module.plugincenter.exbean;

import com.velreren.qson.assist.c;

import org.json.JSONObject;

/**
 * Reads values from either an org.json JSONObject or a Qson object through one interface.
 */
class JsonQsonObjectReader {
    private final Object obj;
    /**
     * Set only in the constructor; every accessor branches on it to choose the cast.
     */
    private final boolean isJSON;

    JsonQsonObjectReader(Object obj) {
        // An existing reader is unwrapped so its object is shared rather than nested, keeping the
        // casts below valid.
        if (obj instanceof JsonQsonObjectReader) {
            obj = ((JsonQsonObjectReader) obj).obj;
        }
        this.obj = obj;
        if (obj instanceof JSONObject) {
            isJSON = true;
        } else if (obj instanceof c) {
            isJSON = false;
        } else {
            // Null also lands here, because instanceof is false for null.
            throw new UnsupportedOperationException("unknown " + obj);
        }
    }

    public double optDouble(String key, double defaultValue) {
        return isJSON ? ((JSONObject) obj).optDouble(key, defaultValue) : ((c) obj).a(key, defaultValue);
    }

    public int optInt(String key) {
        // For a JSONObject, org.json returns 0 when the key is missing or not numeric.
        return isJSON ? ((JSONObject) obj).optInt(key) : ((c) obj).c(key);
    }

    public long optLong(String key) {
        return isJSON ? ((JSONObject) obj).optLong(key) : ((c) obj).d(key);
    }

    public String optString(String key) {
        return isJSON ? ((JSONObject) obj).optString(key) : ((c) obj).e(key);
    }

    public int optInt(String key, int defaultValue) {
        return isJSON ? ((JSONObject) obj).optInt(key, defaultValue) : ((c) obj).a(key, defaultValue);
    }

    public long optLong(String key, long defaultValue) {
        return isJSON ? ((JSONObject) obj).optLong(key, defaultValue) : ((c) obj).a(key, defaultValue);
    }

    public String optString(String key, String defaultValue) {
        return isJSON ? ((JSONObject) obj).optString(key, defaultValue) : ((c) obj).a(key, defaultValue);
    }

}
