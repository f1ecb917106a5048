/*
 * Reads fields from a JSONObject, falling back to a default for a null object or an empty key
 * instead of throwing.
 */
package com.iqiyi.basepay.util;

import org.json.JSONObject;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class PayJsonUtils {

    public static String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }
    
	public static String readString(JSONObject json,String key,String defaultValue) {
		if(json != null && !BaseCoreUtil.isEmpty(key)) {
			// optString also returns defaultValue when the key is absent.
			return json.optString(key,defaultValue);
		}

        return defaultValue;
	}

    public static JSONObject readObj(JSONObject json,String key) {
        JSONObject o = null;
        if(json != null && !BaseCoreUtil.isEmpty(key)){
            // Null when the key is missing or its value is not a JSON object.
            o = json.optJSONObject(key);
        }
        return o;
    }
}
