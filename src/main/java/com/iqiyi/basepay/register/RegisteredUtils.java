/*
 * Parses and reads the JSON registration payload built by RegisteredParamsBuilder.
 * parseRegisteredUrl copies the outer biz_id and biz_plugin and the inner sub id, params and
 * statistics strings into a RegisteredUrl; the get* accessors read those fields back, and
 * getUrlParam and getUrlIntParam then pull single values out of the URL-encoded query strings.
 * buildJsonParams is the writing side, wrapping RegisteredParamsBuilder.
 */
package com.iqiyi.basepay.register;

import android.text.TextUtils;

import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredUtils {

    /**
     * Plain holder filled only by parseRegisteredUrl; params and statistics stay in their encoded
     * query form until getUrlParam decodes a single key.
     */
    public static class RegisteredUrl {
        public String bizId;
        public String params;
        public String plugin;
        public String statistics;
        public String subId;
    }

    public static RegisteredUrl parseRegisteredUrl(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        try {
            // The argument must be JSON text; a plain URL throws JSONException, which is logged
            // and turns into null.
            JSONObject jsonObject = new JSONObject(url);
            RegisteredUrl registeredUrl = new RegisteredUrl();
            registeredUrl.bizId = jsonObject.optString("biz_id");
            registeredUrl.plugin = jsonObject.optString("biz_plugin");
            // Without the inner biz_params object the whole payload is rejected, even if biz_id
            // and biz_plugin were present; missing string keys instead become "" through
            // optString.
            JSONObject optJSONObject = jsonObject.optJSONObject("biz_params");
            if (optJSONObject == null) {
                return null;
            }
            registeredUrl.subId = optJSONObject.optString("biz_sub_id");
            registeredUrl.params = optJSONObject.optString("biz_params");
            optJSONObject.optString("biz_dynamic_params");
            optJSONObject.optString("biz_extend_params");
            registeredUrl.statistics = optJSONObject.optString("biz_statistics");
            return registeredUrl;
        } catch (JSONException e) {
            Log2.logError("PayRegisteredUtils", "", e);
            return null;
        }
    }

    /**
     * A null holder yields the literal "error" rather than null; that text holds no key=value
     * pair, so getUrlParam on it returns "".
     */
    public static String getParams(RegisteredUrl registeredUrl) {
        if (registeredUrl != null) {
            return registeredUrl.params;
        }
        return "error";
    }

    public static String getStatistics(RegisteredUrl registeredUrl) {
        if (registeredUrl != null) {
            return registeredUrl.statistics;
        }
        return "error";
    }

    public static String getSubId(RegisteredUrl registeredUrl) {
        if (registeredUrl != null) {
            return registeredUrl.subId;
        }
        return "error";
    }

    public static String getPlugin(RegisteredUrl registeredUrl) {
        if (registeredUrl != null) {
            return registeredUrl.plugin;
        }
        return "error";
    }

    public static String getBizId(RegisteredUrl registeredUrl) {
        if (registeredUrl != null) {
            return registeredUrl.bizId;
        }
        return "error";
    }

    /**
     * Returns the decoded value of the first pair that starts with key= and has a non-empty value:
     * for "fr=a&from=b" key "fr" gives "a" and key "from" gives "b", and "a=&a=x%20y" with key "a"
     * gives "x y". A missing key, empty input or an unsupported charset gives "".
     */
    public static String getUrlParam(String query, String key) {
        if (!StringUtils2.isEmpty(query) && !StringUtils2.isEmpty(key)) {
            for (String pair : query.split("&")) {
                if (!StringUtils2.isEmpty(pair) && pair.startsWith(key + "=")) {
                    pair = pair.substring(key.length() + 1);
                    if (!StringUtils2.isEmpty(pair)) {
                        try {
                            return URLDecoder.decode(pair, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Log2.logDebug("PayRegisteredUtils", "编码方式不支持");
                            return "";
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Follows the same search as getUrlParam and hands the decoded text to ParseUtil.parseInt with
     * the default; "fromtype=3" with default -1 gives 3, and a missing key gives -1.
     */
    public static int getUrlIntParam(String query, String key, int defaultValue) {
        if (!StringUtils2.isEmpty(query) && !StringUtils2.isEmpty(key)) {
            for (String pair : query.split("&")) {
                if (!StringUtils2.isEmpty(pair) && pair.startsWith(key + "=")) {
                    pair = pair.substring(key.length() + 1);
                    if (!StringUtils2.isEmpty(pair)) {
                        try {
                            String decoded = URLDecoder.decode(pair, "UTF-8");
                            if (!StringUtils2.isEmpty(decoded)) {
                                return ParseUtil.parseInt(decoded, defaultValue);
                            }
                        } catch (UnsupportedEncodingException e) {
                            return defaultValue;
                        }
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * An empty plugin and null maps are skipped, so buildJsonParams(101, 1, null, null, null)
     * still yields a payload with "" for the plugin and every query string; dynamic entries are
     * copied one at a time.
     */
    public static String buildJsonParams(int bizId, int subId, String plugin, Map<String, String> params, Map<String, String> dynamicParams) {
        RegisteredParamsBuilder builder = new RegisteredParamsBuilder(bizId, subId);
        if (!TextUtils.isEmpty(plugin)) {
            builder.setPlugin(plugin);
        }
        if (params != null) {
            builder.addParams(params);
        }
        if (dynamicParams != null) {
            for (Map.Entry<String, String> entry : dynamicParams.entrySet()) {
                builder.addDynamicParam(entry.getKey(), entry.getValue());
            }
        }
        return builder.toJson();
    }
}
