/*
 * Reads one plugin's settings from a JSONObject, each getter falling back to the given default
 * through JsonHelper. putLong writes into that same object, so later reads of the key see the new
 * value.
 */
package com.iqiyi.webview;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

import com.iqiyi.webview.util2.JsonHelper;

public class PluginConfig {
    private final JSONObject json;

    public PluginConfig(JSONObject json) {
        this.json = json;
    }

    public String getString(String name) {
        return getStringOr(name, null);
    }

    public String getStringOr(String name, String defaultValue) {
        return JsonHelper.optString(json, name, defaultValue);
    }

    public boolean getBooleanOr(String name, boolean defaultValue) {
        return JsonHelper.optBoolean(json, name, defaultValue);
    }

    public long getLongOr(String name, long defaultValue) {
        return JsonHelper.optLong(json, name, defaultValue);
    }

    public void putLong(String key, long value) {
        if (this.json != null) {
            try {
                this.json.put(key, value);
            } catch (JSONException e) {
                // A rejected put, such as one with a null key, is printed and leaves the config
                // unchanged.
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}
