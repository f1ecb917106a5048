/*
 * Reads a push message's JSON into an id, an "fc" string, a timestamp and a global flag. The
 * String constructor parses the text and passes it on to the JSONObject parser. Empty or invalid
 * input leaves the default values in place. Only id has a getter; the other fields appear only in
 * toString.
 */
package com.iqiyi.commom.data;

import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageEntity {

    /**
     * Defaults kept when input is empty, invalid or missing a key: empty strings, timestamp 0 and
     * flag -1.
     */
    private String id = "";
    private String fc = "";
    private long timeStamp = 0;
    private int globalFlag = -1;

    public PushMessageEntity(String mess) {
        parsePushMessage(mess);
    }

    public PushMessageEntity(JSONObject jsonObject) {
        parsePushMessage(jsonObject);
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return " id = " + id + " fc = " + fc + " g = " + globalFlag + " t = " + timeStamp;
    }

    private void parsePushMessage(String mess) {
        // Null or empty text leaves every field at its default.
        if (TextUtils.isEmpty(mess)) {
            return;
        }

        try {
            JSONObject jObj = new JSONObject(mess);

            parsePushMessage(jObj);
        } catch (JSONException e) {
            LogUtils.logd("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            LogUtils.logd("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

    private void parsePushMessage(JSONObject jObj) {
        if (jObj == null) {
            return;
        }

        try {
            // Keys map to fields: "id" to id, "fc" to fc, "t" to timeStamp and "g" to globalFlag.
            // Each opt call returns the given default when its key is missing.
            id = jObj.optString("id", "");
            fc = jObj.optString("fc", "");
            timeStamp = jObj.optLong("t", 0);
            globalFlag = jObj.optInt("g", -1);
            // The log line shows the parsed values through toString.
            LogUtils.logd("PushMessageEntity", "parsePushMessage result = " + this);
        } catch (Exception e) {
            LogUtils.logd("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

}
