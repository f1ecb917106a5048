/*
 * Small helpers around org.json: one turns a string map into a JSON string, the others read a
 * string or array field and fall back to a default or null instead of throwing, logging any
 * exception.
 */
package com.velreren.financesdk.forpay.util;

import com.iqiyi.basepay.log.DbLog;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WJsonUtils {

    public static String toJson(Map<String, String> paramMap) {
        String json = "";

        if(paramMap == null) {
            return json;
        }
        Set<String> keySet = paramMap.keySet();
        String[] keys = new String[keySet.size()];
        keySet.toArray(keys);
        // Sorting means keys are put into the object in ascending order, so a map with b and a is
        // added as a then b.
        Arrays.sort(keys);

        try {
            JSONObject jo = new JSONObject();
            for (String key : keys) {
                jo.put(key,paramMap.get(key));
            }
            // json is only set after toString succeeds, so a failure yields an empty string.
            json = jo.toString();
        } catch (Exception e) {
            DbLog.e(e);
        }
        return json;
    }

    public static String  readString(JSONObject json,String ID) {
        return readString(json,ID,"");
    }

    public static String  readString(JSONObject json,String ID,String defaultStr) {
        // A null object or empty key returns defaultStr unread; optString also returns it when the
        // key is absent.
        if(null == json || BaseCoreUtil.isEmpty(ID)){
            return defaultStr;
        }else {
            try {
                defaultStr = BaseCoreUtil.maskNull(json.optString(ID,defaultStr));
                return defaultStr;
            } catch (Exception e) {
                DbLog.e(e);
                return defaultStr;
            }
        }
    }

    public static JSONArray readArr(JSONObject jsonRoot, String ID) {
        try {
            // A missing or non-array field gives null; a null jsonRoot throws inside the try, is
            // logged, and also gives null.
            return jsonRoot.optJSONArray(ID);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return null;
    }

}
