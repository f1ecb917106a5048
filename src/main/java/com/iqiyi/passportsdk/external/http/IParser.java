package com.iqiyi.passportsdk.external.http;

import org.json.JSONObject;

/**
 * Turns a passport reply into the value handed to the request's callback.
 */
public interface IParser<T> {
    T parse(JSONObject result);
}
