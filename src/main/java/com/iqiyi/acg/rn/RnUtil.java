package com.iqiyi.acg.rn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between org.json values and React Native bridge maps and arrays.
 */
public class RnUtil {
    /**
     * Null input gives null, and a JSONObject.NULL element becomes a null entry. Elements of other
     * types, such as Long, are skipped, as is any element that throws JSONException, so the result
     * can be shorter than the input. A nested empty object becomes a null map.
     */
    @Nullable
    public static WritableArray jsonArray2WritableArray(JSONArray jsonArray) {
        WritableArray array = new WritableNativeArray();
        if (jsonArray == null) {
            return null;
        }

        int length = jsonArray.length();
        if (length < 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            try {
                Object value = jsonArray.get(i);
                if (value == null || value == JSONObject.NULL) {
                    array.pushNull();
                } else if (value instanceof Boolean) {
                    array.pushBoolean((Boolean) value);
                } else if (value instanceof Integer) {
                    array.pushInt((Integer) value);
                } else if (value instanceof Double) {
                    array.pushDouble((Double) value);
                } else if (value instanceof String) {
                    array.pushString((String) value);
                } else if (value instanceof JSONObject) {
                    array.pushMap(jsonObj2WritableMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    array.pushArray(jsonArray2WritableArray((JSONArray) value));
                }
            } catch (org.json.JSONException ignored) {
            }
        }
        return array;
    }

    /**
     * Null or key-less input gives null, so a nested {} turns into a null entry in its parent.
     * JSONObject.NULL becomes a null entry. Values of other types, such as Long, are left out.
     */
    @Nullable
    public static WritableMap jsonObj2WritableMap(@Nullable JSONObject jsonObject) {
        WritableMap writableMap = new WritableNativeMap();
        if (jsonObject == null) {
            return null;
        }
        Iterator<String> iterator = jsonObject.keys();
        if (!iterator.hasNext()) {
            return null;
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = jsonObject.get(key);
                if (value == null || value == JSONObject.NULL) {
                    writableMap.putNull(key);
                } else if (value instanceof Boolean) {
                    writableMap.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    writableMap.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    writableMap.putDouble(key, (Double) value);
                } else if (value instanceof String) {
                    writableMap.putString(key, (String) value);
                } else if (value instanceof JSONObject) {
                    writableMap.putMap(key, jsonObj2WritableMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    writableMap.putArray(key, jsonArray2WritableArray((JSONArray) value));
                }
            } catch (org.json.JSONException ignored) {
            }
        }
        return writableMap;
    }

    /**
     * Round-trips through Gson text and org.json. A parse failure is logged and yields null, as
     * does an object with no serialized fields.
     */
    public static WritableMap obj2WritableMap(@NonNull Object obj) {
        String text = JsonUtils.compactGson.toJson(obj);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(text);
        } catch (JSONException e) {
            AcgLog2.logThrowable(e);
        }
        return jsonObj2WritableMap(jsonObject);
    }

    /**
     * Null or empty input gives null. Booleans and numbers are stored as strings, with whole
     * numbers written without a decimal part; for example, {a: true, n: 2.5, m: 3} gives
     * {"a": "true", "n": "2.5", "m": "3"}. Nested maps and arrays are left out.
     */
    @Nullable
    public static Map<String, Object> readableMap2ArrayMap(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }

        ReadableMapKeySetIterator keySetIterator = readableMap.keySetIterator();
        if (!keySetIterator.hasNextKey())
            return null;

        Map<String, Object> map = new HashMap<>();
        while (keySetIterator.hasNextKey()) {
            String key = keySetIterator.nextKey();
            ReadableType type = readableMap.getType(key);

            switch (type) {
                case Null:
                    map.put(key, null);
                    break;
                case Boolean:
                    map.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                case Number:
                    double number = readableMap.getDouble(key);
                    map.put(key, number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number));
                    break;
                case String:
                    map.put(key, String.valueOf(readableMap.getString(key)));
                    break;
                default:
                    break;
            }
        }
        return map;
    }

    /**
     * Null or empty input gives null. JSONObject.put with a null value removes the key, so Null
     * entries and nested empty maps end up absent. Numbers are read as doubles and keep any
     * fraction.
     */
    @Nullable
    public static JSONObject readableMap2JsonObj(ReadableMap readableMap) {
        JSONObject jsonObject = new JSONObject();
        if (readableMap == null) {
            return null;
        }

        ReadableMapKeySetIterator keySetIterator = readableMap.keySetIterator();
        if (!keySetIterator.hasNextKey())
            return null;

        while (keySetIterator.hasNextKey()) {
            String key = keySetIterator.nextKey();
            ReadableType type = readableMap.getType(key);

            try {
                switch (type) {
                    case Null:
                        jsonObject.put(key, null);
                        break;
                    case Boolean:
                        jsonObject.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        jsonObject.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        jsonObject.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        jsonObject.put(key, readableMap2JsonObj(readableMap.getMap(key)));
                        break;
                    case Array:
                        jsonObject.put(key, new JSONArray(readableMap.getArray(key).toArrayList()));
                        break;
                    default:
                        break;
                }
            } catch (org.json.JSONException ignored) {
            }
        }
        return jsonObject;
    }
}
