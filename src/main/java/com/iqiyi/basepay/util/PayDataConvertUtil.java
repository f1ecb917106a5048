/*
 * Decodes response bytes into a string, and for convertToJSONObject further into a JSONObject.
 * Null input returns null.
 */
package com.iqiyi.basepay.util;

import com.iqiyi.basepay.log.DbLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDataConvertUtil {
    public static JSONObject convertToJSONObject(byte[] data, String charSet) {
        if (data == null) {
            return null;
        }

        String jsonString = null;
        try {
            jsonString = new String(data, charSet);
        } catch (Exception e) {
            // If the charset name is unsupported or null, the bytes are decoded with the platform
            // default charset instead.
            jsonString = new String(data);
        } catch (OutOfMemoryError error) {
        }

        JSONObject rootJsonObject = null;
        try {
            // Text that is not a valid JSON object is logged and yields null.
            rootJsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            DbLog.e("parseNetworkResponse JSONException:%s", e.getMessage());
        }
        return rootJsonObject;
    }

    public static String convertToString(byte[] data, String charSet) {
        if (data == null) {
            return null;
        }

        String jsonString = null;
        try {
            jsonString = new String(data, charSet);
        } catch (Exception e) {
            jsonString = new String(data);
        } catch (OutOfMemoryError error) {
        }

        return jsonString;
    }
}
