/*
 * Wraps one JSON object and reads typed values from it by key through the JSONBaseModel read
 * helpers. Subclasses add named accessors on top, and getOriginalJsonObj returns the wrapped
 * object itself.
 */
package com.iqiyi.payment.beans;

import androidx.annotation.NonNull;

import com.iqiyi.basefinance.parser.JSONBaseModel;

import org.json.JSONObject;

public class MetaData extends JSONBaseModel {
    JSONObject values;

    public MetaData(@NonNull JSONObject values) {
        this.values = values;
    }

    public String getString(String key) {
        return readString(values, key);
    }

    public int getInt(String key) {
        return readInt(values, key);
    }

    public boolean getBoolean(String key) {
        return readBoolean(values, key);
    }

    public Long getLong(String key) {
        return readLong(values, key);
    }
    public JSONObject getOriginalJsonObj() {
        return values;
    }
}
