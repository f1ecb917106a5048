/*
 * Bundles Gson and org.json helpers. compactGson handles most serializing and parsing, prettyGson
 * handles indented output, and gsonExcludingFields builds a fresh Gson that drops named fields.
 * The map, collection and array converters share toJsonSafe, which recurses through nested values
 * to produce ones org.json accepts. Parsers and lookups do not throw on malformed text or a
 * missing key: the parsers log or print the error and return null, and the opt helpers return the
 * given default.
 */
package com.iqiyi.acg.runtime.baseutils;


import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import androidx.annotation.Nullable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {
    public static final Gson compactGson = new Gson();
    public static final Gson prettyGson = newPrettyBuilder().create();
    /** The same Gson as {@link #compactGson}, under the names the pages read it by. */
    public static final Gson gson = compactGson;
    public static final Gson GSON = compactGson;

    static {
        newPrettyBuilder().disableHtmlEscaping().create();
    }

    private static GsonBuilder newPrettyBuilder() {
        return new GsonBuilder().
                setPrettyPrinting();
    }

    /**
     * A null object gives the text "null", unlike toJsonTree.
     */
    public static String toJson(Object object) {
        return compactGson.toJson(object);
    }

    /**
     * Turns one value into something org.json can store. JSONArray and JSONObject pass through;
     * collections, arrays of any element type (read by reflection) and maps recurse; boxed
     * primitives and String stay as they are; other java.* types such as BigDecimal become their
     * toString. Anything else, or any exception, for example from a class with no package, gives
     * null. So a list of 1, an int array {2, 3} and "a" becomes [1,[2,3],"a"].
     */
    private static Object toJsonSafe(Object value) {
        if (value == null) {
            return null;
        }
        try {
            if (value instanceof JSONArray || value instanceof JSONObject) {
                return value;
            }
            if (value instanceof Collection) {
                return collectionToJsonArray((Collection<?>) value);
            }
            if (value.getClass().isArray()) {
                return arrayToJsonArray(value);
            }
            if (value instanceof Map) {
                return mapToJsonObject((Map<?, ?>) value);
            }
            if (value instanceof Boolean
                    || value instanceof Byte
                    || value instanceof Character
                    || value instanceof Double
                    || value instanceof Float
                    || value instanceof Integer
                    || value instanceof Long
                    || value instanceof Short
                    || value instanceof String) {
                return value;
            }
            if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static JSONObject parseJsonObject(String text) {
        try {
            // The cast fails for text that is an array or a plain value such as 42. That
            // ClassCastException is caught like a syntax error: it is logged through
            // AcgLog2.logThrowable and null is returned.
            return (JSONObject) new JSONTokener(text).nextValue();
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        return null;
    }

    public static JSONObject mapToJsonObject(Map<?, ?> value) {
        JSONObject result = new JSONObject();
        for (Map.Entry<?, ?> entry : value.entrySet()) {
            // Every key must be a String: another key type throws ClassCastException and a null
            // key throws NullPointerException, and both leave this method. A JSONException from
            // put, such as for a NaN double, is logged and only that entry is skipped.
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            try {
                result.put(key, toJsonSafe(entry.getValue()));
            } catch (JSONException e) {
                AcgLog2.logThrowable(e);
            }
        }
        return result;
    }

    public static JSONArray collectionToJsonArray(Collection<?> collection) {
        JSONArray result = new JSONArray();
        // A null collection gives an empty array rather than null.
        if (collection != null) {
            for (Object value : collection) {
                result.put(toJsonSafe(value));
            }
        }
        return result;
    }

    public static JSONArray arrayToJsonArray(Object object) throws JSONException {
        Class<?> type = object.getClass();
        if (!type.isArray()) {
            // Unlike toJsonSafe, a non-array here throws instead of returning null.
            throw new JSONException("Not a primitive data: " + type);
        }
        final int length = Array.getLength(object);
        JSONArray result = new JSONArray();
        for (int i = 0; i < length; ++i) {
            result.put(toJsonSafe(Array.get(object, i)));
        }
        return result;
    }

    public static JSONArray parseJsonArray(String text) {
        try {
            return (JSONArray) new JSONTokener(text).nextValue();
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        return null;
    }

    public static String toJsonTree(@Nullable Object obj, Type type) {
        if (obj == null) {
            // A null object gives an empty string, not the "null" that toJson returns.
            return "";
        }
        return compactGson.toJsonTree(obj, type).toString();
    }

    /**
     * A missing key or a value that cannot be read as an int gives defValue.
     */
    public static int optInt(JSONObject jsonObject, String key, int defValue) {
        int value = defValue;
        try {
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * Any failure, including malformed JSON, prints the stack trace and returns null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = compactGson.fromJson(json, clazz);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return t;
    }

    public static <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        T t = null;
        try {
            t = compactGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Same rule as optInt: any JSONException returns defValue.
     */
    public static long optLong(JSONObject jsonObject, String key, long defValue) {
        try {
            long value = jsonObject.getLong(key);
            return value;
        } catch (JSONException e) {
            return defValue;
        }
    }

    public static String optString(JSONObject jsonObject, String key, String defValue) {
        try {
            String value = jsonObject.getString(key);
            return value;
        } catch (JSONException e) {
            return defValue;
        }
    }

    /** Same as {@link #optLong(JSONObject, String, long)}. */
    public static long getLong(JSONObject jsonObject, String key, long defValue) {
        return optLong(jsonObject, key, defValue);
    }

    /** Same as {@link #optInt(JSONObject, String, int)}. */
    public static int getInt(JSONObject jsonObject, String key, int defValue) {
        return optInt(jsonObject, key, defValue);
    }

    /** Same as {@link #parseJsonObject(String)}. */
    public static JSONObject toJSONObject(String text) {
        return parseJsonObject(text);
    }

    /** Same as {@link #parseJsonArray(String)}. */
    public static JSONArray parseArray(String text) {
        return parseJsonArray(text);
    }

    /** Same as {@link #fromJson(String, Class)}. */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** Same as {@link #toJson(Object)}. */
    public static String toJsonString(Object object) {
        return toJson(object);
    }

    /** The object as JSON, indented when pretty is set. */
    public static String toJsonString(Object object, boolean pretty) {
        return pretty ? prettyGson.toJson(object) : toJson(object);
    }

    /**
     * Builds a new Gson on each call. A field in any class is skipped when its name is in the
     * list, and a null or empty list skips nothing.
     */
    public static Gson gsonExcludingFields(@Nullable final List<String> excludedFields) {
        final ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return !CollectionUtils.isEmpty(excludedFields) && f != null
                        && excludedFields.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        return new GsonBuilder()
                .setExclusionStrategies(strategy)
                .create();
    }

    /**
     * An object with keys[i] set to values[i], as far as both lists go; a pair that cannot be put
     * is left out.
     */
    public static JSONObject createJSONObject(List<String> keys, List<?> values) {
        JSONObject jsonObject = new JSONObject();
        if (keys == null || values == null) {
            return jsonObject;
        }
        // Stops at the shorter list, so keys a, b, c with values 1, 2 give {a:1, b:2}.
        for (int i = 0; i < keys.size() && i < values.size(); i++) {
            try {
                jsonObject.put(keys.get(i), values.get(i));
            } catch (JSONException e) {
                // the other pairs still go in
            }
        }
        return jsonObject;
    }
}
