/*
 * Assembles the JSON registration payload that RegisteredUtils.parseRegisteredUrl later reads
 * back. Callers create the builder with numeric business and sub ids, chain setPlugin, addParams
 * and addDynamicParam, then call toJson once all values are in. Each map is flattened into a
 * URL-encoded query string by encodeParams and nested under an inner "biz_params" object beside
 * the sub id.
 */
package com.iqiyi.basepay.register;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.iqiyi.basepay.log.Log2;
import com.iqiyi.psdk.base.utils.StringUtils2;
public class RegisteredParamsBuilder {
    private String bizId;
    private String plugin;
    private String subId;

    /**
     * Each map becomes one query string in the inner JSON object; a later put with the same key
     * replaces the earlier value.
     */
    private Map<String, String> params = new ArrayMap();
    private Map<String, String> dynamicParams = new ArrayMap();
    private Map<String, String> extendParams = new ArrayMap();
    private Map<String, String> statistics = new ArrayMap();

    /**
     * Ids are kept as decimal strings, so 101 is written as "101" and RegisteredPayTask later
     * compares it as text.
     */
    public RegisteredParamsBuilder(int bizId, int subId) {
        this.bizId = String.valueOf(bizId);
        this.subId = String.valueOf(subId);
    }

    // Joins the map into a "key=value&key=value" query with URL-encoded values
    private String encodeParams(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes in before every pair except the first, so two entries give
            // "k1=v1&k2=v2" with no leading or trailing ampersand, and an empty map gives "".
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append("&");
            }
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            // Only values are encoded; keys are written as given and must not contain & or = to be
            // found again by RegisteredUtils.getUrlParam.
            stringBuilder.append(StringUtils2.urlEncode(entry.getValue()));
        }
        return stringBuilder.toString();
    }

    public RegisteredParamsBuilder setPlugin(String agentType) {
        this.plugin = agentType;
        return this;
    }

    /**
     * buildJsonParams only calls this with a non-null map.
     */
    public RegisteredParamsBuilder addParams(Map<String, String> inputparams) {
        this.params.putAll(inputparams);
        return this;
    }

    public RegisteredParamsBuilder addDynamicParam(String key, String value) {
        this.dynamicParams.put(key, value);
        return this;
    }

    /**
     * For ids 101 and 1, plugin "qiyipay" and params {fromtype=3} the result is like
     * {"biz_id":"101","biz_plugin":"qiyipay","biz_params":{"biz_sub_id":"1","biz_params":"fromtype=3","biz_dynamic_params":"",...}};
     * the outer and inner objects both use the key "biz_params".
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz_id", bizId);
            // An unset or empty plugin is written as "", so the key is always present.
            jsonObject.put("biz_plugin", TextUtils.isEmpty(plugin) ? "" : plugin);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("biz_sub_id", subId);
            jsonObject2.put("biz_params", encodeParams(params));
            jsonObject2.put("biz_dynamic_params", encodeParams(dynamicParams));
            jsonObject2.put("biz_extend_params", encodeParams(extendParams));
            jsonObject2.put("biz_statistics", encodeParams(statistics));
            jsonObject.put("biz_params", jsonObject2);
            return jsonObject.toString();
        } catch (JSONException e) {
            // In test mode the JSON error surfaces as a RuntimeException; otherwise it is logged
            // and the caller gets an empty string.
            if (Log2.isTestMode()) {
                throw new RuntimeException(e);
            }
            Log2.logDebug("PayRegisteredJsonBuilder", "error=" + e);
            return "";
        }
    }
}
