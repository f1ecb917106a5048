/*
 * Extends org.json's JSONObject so plugin code can read and write without checked exceptions. Each
 * getter turns a missing or mistyped key into a caller-chosen default, usually null. Each put
 * swallows JSONException and returns this for chaining. Nested and whole JSONObjects become
 * JSObject by copying their key set through the copying constructor.
 */
package com.iqiyi.webview;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {

    public JSObject() {
        super();
    }

    public JSObject(String data) throws JSONException {
        super(data);
    }

    public JSObject(JSONObject object, String[] copyKeys) throws JSONException {
        super(object, copyKeys);
    }

    /**
     * Copies every key of obj into a new JSObject; if the copy throws JSONException an empty
     * JSObject comes back, so a failed copy looks the same as an empty source.
     */
    public static JSObject fromJSONObject(JSONObject obj) {
        Iterator<String> ii = obj.keys();
        List<String> keys = new ArrayList<>();
        while (ii.hasNext()) {
            keys.add(ii.next());
        }
        JSObject ret;
        try {
            ret = new JSObject(obj, keys.toArray(new String[keys.size()]));
        } catch (JSONException e) {
            ret = new JSObject();
        }
        return ret;
    }

    @Nullable
    public Boolean getBool(String name) {
        return getBoolean(name, null);
    }

    @Nullable
    public Boolean getBoolean(String name, @Nullable Boolean defaultValue) {
        try {
            // JSONObject.getBoolean also accepts the strings "true" and "false" in any case; any
            // other value throws, and the default is returned.
            return super.getBoolean(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    @Nullable
    public Integer getInteger(String name) {
        return getInteger(name, null);
    }

    @Nullable
    public Integer getInteger(String name, @Nullable Integer defaultValue) {
        try {
            // getInt accepts numbers and numeric strings and truncates fractions, so 3.9 or "3.9"
            // gives 3; other values throw and yield the default.
            return super.getInt(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    @Nullable
    public JSObject getJSObject(String name) {
        try {
            // The two-argument overload catches JSONException itself, so this catch only satisfies
            // its declared signature.
            return getJSObject(name, null);
        } catch (JSONException e) {
            return null;
        }
    }

    @Nullable
    public JSObject getJSObject(String name, @Nullable JSObject defaultValue) throws JSONException {
        Object o;
        try {
            o = get(name);
            if (o instanceof JSONObject) {
                JSONObject json = (JSONObject) o;
                Iterator<String> ii = json.keys();
                List<String> keys = new ArrayList<>();
                while (ii.hasNext()) {
                    keys.add(ii.next());
                }
                // The result is a new JSObject holding the nested object's keys, so putting keys
                // into it doesn't add them to the object stored under name.
                return new JSObject(json, keys.toArray(new String[keys.size()]));
            }
        } catch (JSONException ex) {
            return defaultValue;
        }
        return defaultValue;
    }

    @Override
    @Nullable
    public String getString(String name) {
        return getString(name, null);
    }

    @Nullable
    public String getString(String name, @Nullable String defaultValue) {
        String value;
        try {
            value = super.getString(name);
        } catch (JSONException ex) {
            return defaultValue;
        }
        // JSONObject.getString turns an explicit JSON null into the text "null", so this check
        // returns the default for null values instead.
        if (super.isNull(name)) {
            return defaultValue;
        }
        return value;
    }

    @Override
    public JSObject put(String name, boolean value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // noop
        }
        // Returning this allows chains such as put("a", 1).put("b", true); a rejected put, e.g.
        // with a null name, leaves the object unchanged.
        return this;
    }

    @Override
    public JSObject put(String name, int value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // noop
        }
        return this;
    }

    @Override
    public JSObject put(String name, long value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // noop
        }
        return this;
    }

    @Override
    public JSObject put(String name, double value) {
        try {
            // JSONObject rejects NaN and infinite doubles, so put("x", Double.NaN) silently stores
            // nothing.
            super.put(name, value);
        } catch (JSONException e) {
            // noop
        }
        return this;
    }

    @Override
    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // noop
        }
        return this;
    }

    public JSObject put(String name, String value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // noop
        }
        return this;
    }

    public JSObject putSafe(String name, Object value) throws JSONException {
        // Unlike put, lets JSONException reach the caller; the cast holds because JSONObject.put
        // returns the object it was called on.
        return (JSObject) super.put(name, value);
    }
}
