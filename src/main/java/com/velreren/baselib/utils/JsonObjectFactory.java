package com.velreren.baselib.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds a JSONObject from a list of keys and the list of their values, pair by pair (the longer
 * list's extra items are left out; a value JSONObject cannot hold is left out too).
 */
public class JsonObjectFactory {

    private JsonObjectFactory() {
    }

    public static JSONObject create(List<String> keys, List<?> values) {
        JSONObject json = new JSONObject();
        if (keys == null || values == null) {
            return json;
        }
        int count = Math.min(keys.size(), values.size());
        for (int i = 0; i < count; i++) {
            try {
                json.put(keys.get(i), values.get(i));
            } catch (JSONException e) {
                // a key that is null or a number that is not finite: left out
            }
        }
        return json;
    }
}
