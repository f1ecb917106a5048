/*
 * Recursively converts org.json objects and arrays into React Native bridge maps and arrays,
 * choosing the put or push call by each value's runtime type. toWritableMap and toWritableArray
 * call each other for nested objects and arrays.
 */
package com.iqiyi.dataloader.utils;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject转WritableMap ，JSONArray转WritableArray 工具类
 */

public class ReactJsonConverter {

    @Nullable
    public static WritableMap toWritableMap(@Nullable JSONObject jobj) {
        // The map is allocated before the null check, so null input still creates an unused
        // instance.
        WritableMap wm = new WritableNativeMap();
        if(jobj == null)
            return null;
        else {
            Iterator<String> iterator = jobj.keys();
            // An object with no keys returns null, not an empty map; as a nested value it is
            // written as a null map.
            if (!iterator.hasNext()) return null;
            while (iterator.hasNext()) {
                final String key = iterator.next();
                try {
                    final Object value = jobj.get(key);
                    if (value == null) {
                        wm.putNull(key);
                    } else if (value instanceof Boolean) {
                        wm.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        wm.putInt(key, (Integer) value);
                    } else if (value instanceof Double) {
                        wm.putDouble(key, (Double) value);
                    } else if ((value instanceof Long)) {
                        // Long values, which org.json uses for numbers beyond int range, are sent
                        // as doubles: 3000000000L becomes 3.0E9, exact only up to 2^53.
                        wm.putDouble(key, ((Long) value).doubleValue());
                    } else if (value instanceof String) {
                        wm.putString(key, (String) value);
                    } else if (value instanceof JSONObject) {
                        // Nested objects recurse, so depth is limited only by the stack.
                        wm.putMap(key, toWritableMap((JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        wm.putArray(key, toWritableArray((JSONArray) value));
                    }
                } catch (JSONException ex) {
                }
            }
            return wm;
        }
    }

    @Nullable
    public static WritableArray toWritableArray(JSONArray jArry){
        // Unlike toWritableMap, an empty JSONArray yields an empty WritableArray rather than null.
        WritableArray wArry = new WritableNativeArray();
        if(jArry == null)
            return null;
        else if(jArry.length()<0)
            return null;
        else {
            for (int i = 0; i < jArry.length(); i++)
            {
                try {
                    final Object value = jArry.get(i);
                    if (value == null) {
                        wArry.pushNull();
                    } else if (value instanceof Boolean) {
                        wArry.pushBoolean((Boolean) value);
                    } else if (value instanceof Integer) {
                        wArry.pushInt((Integer) value);
                    } else if (value instanceof Double) {
                        wArry.pushDouble((Double) value);
                    } else if ((value instanceof Long)) {
                        // Same Long-to-double rule as in toWritableMap.
                        wArry.pushDouble(((Long) value).doubleValue());
                    } else if (value instanceof String) {
                        wArry.pushString((String) value);
                    } else if (value instanceof JSONObject) {
                        // A nested empty object comes back as null and is pushed as a null map.
                        wArry.pushMap(toWritableMap((JSONObject) value));
                    } else if (value instanceof JSONArray) {
                        wArry.pushArray(toWritableArray((JSONArray) value));
                    }
                } catch (JSONException ex) {
                }
            }
            return wArry;
        }
    }

}
