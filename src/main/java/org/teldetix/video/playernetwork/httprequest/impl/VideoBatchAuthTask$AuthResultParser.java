/*
 * Parses a batch authorization response into an ActivityLifecycleListener, scanning the data array
 * for the entry whose aid matches the aid given at construction.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoBatchAuthTask$AuthResultParser extends BaseResponseAdapter<ActivityLifecycleListener> {
    /**
     * This is compared as text with each entry's aid; the "" + requestAid step turns a null aid
     * into the text "null".
     */
    private String requestAid;

    public VideoBatchAuthTask$AuthResultParser(String requestAid) {
        this.requestAid = requestAid;
    }

    @Override
    public ActivityLifecycleListener parse(String data) {
        try {
            return parse(new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ActivityLifecycleListener parse(JSONObject json) {
        // Null input gives null. Any non-null object, even one without a data array, yields a new
        // result object.
        if (json == null) {
            return null;
        }
        ActivityLifecycleListener authResult = new ActivityLifecycleListener();
        String code = json.optString("code");
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            return authResult;
        }
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (jsonObject == null) {
                continue;
            }
            if (("" + requestAid).equals(jsonObject.optString("aid"))) {
                String subscribe = jsonObject.optString("subscribe");
            }
        }
        return authResult;
    }

    @Override
    public ActivityLifecycleListener convert(byte[] bytes, String data) {
        return null;
    }

    @Override
    public boolean isSuccessData(ActivityLifecycleListener metaData) {
        // Success means only that parsing produced an object, which fails just for null or
        // malformed input.
        return metaData != null;
    }
}
