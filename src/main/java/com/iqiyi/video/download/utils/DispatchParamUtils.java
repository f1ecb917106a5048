/*
 * Wraps a city string as the single "dispatch_param" field of a JSON object and returns its text,
 * or "" if building fails.
 */
package com.iqiyi.video.download.utils;

import com.iqiyi.psdk.base.utils.ExceptionLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatchParamUtils {
    public static String buildDispatchParam(String city) {
        JSONObject object = new JSONObject();
        try {
            object.put("dispatch_param", city);
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
            return "";
        }

        return object.toString();
    }
}
