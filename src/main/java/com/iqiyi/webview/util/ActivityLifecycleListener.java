package com.iqiyi.webview.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a native callback's Bundle to a web page as JSON.
 */
public class ActivityLifecycleListener {

    private ActivityLifecycleListener() {
    }

    /** Every key of the bundle with its value (JSONObject.wrap); an empty object for null. */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException ignored) {
                // a key whose value JSON cannot hold is left out
            }
        }
        return json;
    }
}
