/*
 * Converts data between React Native bridge types and org.json or plain Java maps.
 * jsonArray2WritableArray and jsonObj2WritableMap recurse into each other for nested JSON.
 * obj2WritableMap reaches them by serializing an object with Gson and reparsing it. The two
 * readableMap2 methods convert the other way, starting from a ReadableMap. Null or empty maps give
 * null rather than an empty container, and in the conversions that list types, a value of any
 * other type is skipped without error.
 */
package com.iqiyi.acg.rn.biz.utils;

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

public class HrnRnUtil {

    @Nullable
    public static WritableArray jsonArray2WritableArray(JSONArray jsonArray){
        WritableArray writableArray = new WritableNativeArray();
        // A null array gives null, but an empty one still gives an empty WritableArray, unlike
        // jsonObj2WritableMap, which returns null for an empty object.
        if (jsonArray == null)
            return null;
        int jsonArrayLength = jsonArray.length();
        if (jsonArrayLength < 0)
            return null;
        for (int i=0; i<jsonArrayLength; i++){
            // An element whose read fails is skipped, so the result can be shorter than the
            // source.
            try {
                Object value = jsonArray.get(i);
                // JSON null, whether Java null or the JSONObject.NULL sentinel, becomes a bridge
                // null.
                if (value == null || value == JSONObject.NULL){
                    writableArray.pushNull();
                }else if(value instanceof Boolean){
                    writableArray.pushBoolean((Boolean) value);
                }else if(value instanceof Integer){
                    writableArray.pushInt((Integer) value);
                }else if(value instanceof Double){
                    writableArray.pushDouble((Double) value);
                }else if(value instanceof Long){
                    // Long values are pushed as doubles: 3000000000L arrives as 3.0E9, and a value
                    // beyond a double's 53-bit mantissa loses precision.
                    writableArray.pushDouble(((Long) value).doubleValue());
                }else if(value instanceof String){
                    writableArray.pushString((String) value);
                }else if(value instanceof JSONObject){
                    writableArray.pushMap(jsonObj2WritableMap((JSONObject) value));
                }else if(value instanceof JSONArray){
                    writableArray.pushArray(jsonArray2WritableArray((JSONArray) value));
                }
            } catch (JSONException e) {
            }
        }
        return writableArray;
    }

    @Nullable
    public static WritableMap jsonObj2WritableMap(@Nullable JSONObject jsonObject){
        WritableMap writableMap = new WritableNativeMap();
        if (jsonObject == null)
            return null;
        Iterator iterator = jsonObject.keys();
        // An object with no keys yields null, so a nested empty object reaches putMap as null.
        if (!iterator.hasNext())
            return null;
        while (iterator.hasNext()){
            String key = (String) iterator.next();
            try {
                Object value = jsonObject.get(key);
                if (value == null || value == JSONObject.NULL){
                    writableMap.putNull(key);
                }else if(value instanceof Boolean){
                    writableMap.putBoolean(key, (Boolean)value);
                }else if(value instanceof Integer){
                    writableMap.putInt(key, (Integer)value);
                }else if(value instanceof Double){
                    writableMap.putDouble(key, (Double) value);
                }else if(value instanceof Long){
                    writableMap.putDouble(key, ((Long) value).doubleValue());
                }else if(value instanceof String){
                    writableMap.putString(key, (String) value);
                }else if(value instanceof JSONObject){
                    writableMap.putMap(key, jsonObj2WritableMap((JSONObject) value));
                }else if(value instanceof JSONArray){
                    writableMap.putArray(key, jsonArray2WritableArray((JSONArray) value));
                }
            } catch (JSONException e) {
            }
        }
        return writableMap;
    }

    public static WritableMap obj2WritableMap(@NonNull Object obj){
        // Serializes with the shared compactGson instance and reparses the text as a JSONObject.
        // If the JSON is not an object, the parse fails and is logged, and the null then makes
        // jsonObj2WritableMap return null.
        String rnMapStr = JsonUtils.compactGson.toJson(obj);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(rnMapStr);
        } catch (JSONException e) {
            AcgLog2.logThrowable(e);
        }
        return jsonObj2WritableMap(jsonObject);
    }

    @Nullable
    public static Map<String, Object> readableMap2ArrayMap(ReadableMap readableMap) {
        if (readableMap == null)
            return null;
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        Map<String, Object> map = null;
        if (iterator.hasNextKey()) {
            map = new HashMap<>();
        } else {
            return null;
        }
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch(type){
                case Null:
                    map.put(key, null);
                    break;
                case Boolean:
                    map.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                case Number:
                    // The number is read as a double; whole values are written without a decimal
                    // part.
                    double number = readableMap.getDouble(key);
                    // Math.rint leaves only whole numbers unchanged: 42.0 maps to "42", while 2.5
                    // differs from rint's 2.0 and maps to "2.5".
                    map.put(key, number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number));
                    break;
                case String:
                    map.put(key, String.valueOf(readableMap.getString(key)));
                    break;
            }
        }
        return map;
    }

    @Nullable
    public static JSONObject readableMap2JsonObj(ReadableMap readableMap) {
        JSONObject jsonObject = new JSONObject();
        if (readableMap == null)
            return null;
        // Null or empty input returns null, and nested maps are converted recursively.
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        if (!iterator.hasNextKey()) {
            return null;
        }
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            // A JSONException from put, for example for a NaN or infinite number, leaves that key
            // out and the loop continues.
            try {
                switch(type){
                    case Null:
                        // org.json removes the key when put is given a Java null, so ReadableMap
                        // nulls are absent from the result rather than stored as JSON null.
                        jsonObject.put(key, null);
                        break;
                    case Boolean:
                        jsonObject.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // The number is read as a double, so fractional values keep their decimal
                        // part.
                        jsonObject.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        jsonObject.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        // An empty nested map converts to null and is therefore removed, as in the
                        // Null case.
                        jsonObject.put(key, readableMap2JsonObj(readableMap.getMap(key)));
                        break;
                    case Array:
                        // Array contents are copied as the Java objects from toArrayList, without
                        // passing through readableMap2JsonObj.
                        jsonObject.put(key, new JSONArray(readableMap.getArray(key).toArrayList()));
                        break;
                }
            } catch (JSONException e) {

            }
        }
        return jsonObject;
    }
}
