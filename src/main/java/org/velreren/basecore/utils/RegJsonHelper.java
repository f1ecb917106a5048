/*
 * Adds key/value pairs to the biz_extend_params string inside a registration JSON, and builds the
 * standard wrapper object around business parameters. Both append methods parse the input through
 * RegJsonProvider, which yields the outer object and the inner object holding biz_extend_params.
 * They edit the inner object and then serialize the outer one. The generateStandardRegJson methods
 * supply the wrapper when the input has no biz_params.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class RegJsonHelper {
    public static final String TAG = "RegJsonHelper";
    private static class RegJsonProvider {
        private String mRegJson;
        private JSONObject mRegJO;
        private JSONObject mSubJO;

        public RegJsonProvider(String regJsonStr) {
            mRegJson = regJsonStr;
        }

        public JSONObject getRegJO() {
            return mRegJO;
        }

        public JSONObject getSubJO() {
            return mSubJO;
        }

        /**
         * Must be called before the getters, which return null until then. If the input has a
         * biz_params object, that object becomes the inner one; otherwise the whole input is
         * treated as biz_params and wrapped, so the inner object is the one stored inside the new
         * outer object.
         */
        public RegJsonProvider invoke() throws JSONException {
            mRegJO = new JSONObject(mRegJson);
            mSubJO = mRegJO.optJSONObject("biz_params");
            if (mSubJO == null) {
                mSubJO = mRegJO;
                mRegJO = generateStandardRegJsonObj(mRegJO);
            }
            return this;
        }
    }

    public static String append(String regJsonStr, String key, String value) {
        if (!TextUtils.isEmpty(regJsonStr)) {
            try {
                RegJsonProvider provider = new RegJsonProvider(regJsonStr).invoke();
                JSONObject subJO = provider.getSubJO();
                JSONObject regJO = provider.getRegJO();

                // optString yields an empty string when the key is absent, so the first pair
                // starts a fresh value.
                String extendParams = subJO.optString("biz_extend_params");
                StringBuilder sb = new StringBuilder(extendParams);
                // Each pair is written as |key|=|value|; with existing text "", key a and value 1
                // the result is |a|=|1|.
                sb.append("|").append(key).append("|");
                sb.append("=");
                sb.append("|").append(value).append("|");
                subJO.put("biz_extend_params", sb.toString());
                // The inner object is held by reference inside the outer one, so serializing the
                // outer object includes the edit.
                regJsonStr = regJO.toString();
            } catch (Exception e) {
                // In debug builds a failure is rethrown; otherwise it is logged and the input
                // string is returned unchanged.
                if (DebugLog.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    DebugLog.e(TAG, "", e);
                }
            }
        }
        return regJsonStr;
    }

    /**
     * Pairs are appended in the map's iteration order; a null or empty map returns the input as
     * is.
     */
    public static String append(String regJsonStr, Map<String, String> keyValueMap) {
        if (!TextUtils.isEmpty(regJsonStr) && keyValueMap != null && !keyValueMap.isEmpty()) {
            try {
                RegJsonProvider provider = new RegJsonProvider(regJsonStr).invoke();
                JSONObject subJO = provider.getSubJO();
                JSONObject regJO = provider.getRegJO();

                String extendParams = subJO.optString("biz_extend_params");
                StringBuilder sb = new StringBuilder(extendParams);
                for (Map.Entry<String, String> entry : keyValueMap.entrySet()) {
                    sb.append("|").append(entry.getKey()).append("|");
                    sb.append("=");
                    sb.append("|").append(entry.getValue()).append("|");
                }
                subJO.put("biz_extend_params", sb.toString());
                regJsonStr = regJO.toString();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    DebugLog.e(TAG, "", e);
                }
            }
        }
        return regJsonStr;
    }

    /**
     * Returns an empty string for empty input; otherwise biz_params must parse as a JSON object.
     */
    public static String generateStandardRegJsonStr(String biz_params) {
        if(!TextUtils.isEmpty(biz_params)) {
            JSONObject regJO = null;
            try {
                regJO = new JSONObject();
                regJO.put("biz_params", new JSONObject(biz_params));
                regJO.put("biz_plugin", "com.iqiyi.paopao");
                regJO.put("biz_id", "7");
            } catch (JSONException e) {
                if (DebugLog.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    DebugLog.e(TAG, "generateStandardRegJson", e);
                }
            }
            return regJO.toString();
        }
        return "";
    }

    /**
     * Wraps the given object itself rather than a copy, and returns null for null input.
     */
    public static JSONObject generateStandardRegJsonObj(JSONObject biz_params) {
        if(biz_params != null) {
            JSONObject regJO = null;
            try {
                regJO = new JSONObject();
                regJO.put("biz_params", biz_params);
                regJO.put("biz_plugin", "com.iqiyi.paopao");
                regJO.put("biz_id", "7");
            } catch (JSONException e) {
                if (DebugLog.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    DebugLog.e(TAG, "generateStandardRegJson", e);
                }
            }
            return regJO;
        }
        return null;
    }
}
