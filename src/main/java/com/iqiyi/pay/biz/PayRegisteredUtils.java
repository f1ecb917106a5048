/*
 * Parses a registered jump JSON into a RegBean and reads single values out of its query-string
 * style params. parse takes the top-level biz_id and biz_plugin, then the remaining fields from
 * the nested biz_params object. The getters turn a null bean into the string "error", so callers
 * can compare without null checks. getBizParamByKey pulls one URL-decoded value from the inner
 * biz_params string.
 */
package com.iqiyi.pay.biz;

import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayJsonUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRegisteredUtils {

    /**
     * {"biz_id":"101","biz_plugin":"qiyipay","biz_params":{"biz_sub_id":"1","biz_params":"from=7&vipCashierType=192&packageName=vip.common.product"}}
     */
    public static RegBean parse(String data) {
        if (BaseCoreUtil.isEmpty(data)) {
            return null;
        }
        RegBean bean;
        try {
            JSONObject json = new JSONObject(data);
            bean = new RegBean();
            bean.biz_id = PayJsonUtils.readString(json, "biz_id");
            bean.biz_plugin = PayJsonUtils.readString(json, "biz_plugin");
            // The outer json is replaced by the nested object. If that object is missing, the
            // whole parse yields null even though biz_id and biz_plugin were already read.
            json = PayJsonUtils.readObj(json,"biz_params");
            if(json == null){
                return null;
            }
            bean.biz_sub_id = PayJsonUtils.readString(json, "biz_sub_id");
            bean.biz_params = PayJsonUtils.readString(json, "biz_params");
            bean.biz_dynamic_params = PayJsonUtils.readString(json, "biz_dynamic_params");
            bean.biz_extend_params = PayJsonUtils.readString(json, "biz_extend_params");
            bean.biz_statistics = PayJsonUtils.readString(json, "biz_statistics");
        } catch (JSONException e) {
            // Debug builds rethrow malformed JSON as RuntimeException; other builds log it and
            // return null.
            if (DbLog.isDebug()) {
                throw new RuntimeException(e);
            }
            DbLog.e("PayRegisteredUtils", "", e);
            return null;
        }
        return bean;
    }

    public static String getBizId(RegBean bean) {
        return bean != null ? bean.biz_id : "error";
    }

    public static String getBizSubId(RegBean bean) {
        return bean != null ? bean.biz_sub_id : "error";
    }

    public static String getPluginName(RegBean bean) {
        return bean != null ? bean.biz_plugin : "error";
    }

    public static String getBizParams(RegBean bean) {
        return bean != null ? bean.biz_params : "error";
    }


    public static String getBizParamByKey(String params_str, String key) {
        if (BaseCoreUtil.isEmpty(params_str) || BaseCoreUtil.isEmpty(key)) {
            return "";
        }

        try {
            String[] params = params_str.split("&");
            for (String param : params) {
                if (BaseCoreUtil.isEmpty(param)) {
                    continue;
                }
                // Matching on the key plus "=" keeps a key from matching a longer one. For
                // "from=7&fromtype=3", key "from" returns "7" and never reads "3", and key
                // "fromtype" skips "from=7". The split on "&" happens before decoding, so an
                // encoded %26 stays inside its value.
                if (param.startsWith(key + "=")) {
                    String value = param.substring(key.length() + 1);
                    // an empty value keeps looking for a later entry with the same key
                    if (!BaseCoreUtil.isEmpty(value)) {
                        // Everything after the first "key=" is kept, so a value may contain "=";
                        // URLDecoder also turns "+" into a space.
                        return URLDecoder.decode(value, "UTF-8");
                    }
                }
            }
        } catch (Exception e) {
            if (DbLog.isDebug()) {
                throw new RuntimeException(e);
            }
            DbLog.e("PayRegisteredUtils", "", e);
            return "";
        }
        return "";
    }


    /**
     * Holds the raw strings copied by parse; biz_params holds the query string handed to
     * getBizParamByKey.
     */
    public static class RegBean {
        public String biz_id;//101 表示用收银台支付
        public String biz_sub_id;//业务标识
        public String biz_params;//biz_params
        public String biz_dynamic_params;
        public String biz_extend_params;
        public String biz_plugin;//插件名
        public String biz_statistics;//二跳输出
    }

}
