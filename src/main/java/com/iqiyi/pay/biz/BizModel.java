/*
 * Serializable holder for a business id, a plugin name and an optional nested parameter model,
 * which toJson turns into a JSON string with snake_case keys. The nested BizParamsModel builds its
 * own JSONObject through createJsonObject, and toJson embeds that object under biz_params. String
 * fields start as empty strings, so an unset field is written as "" rather than left out.
 */
package com.iqiyi.pay.biz;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BizModel implements Serializable {

    private String bizId = "";
    private String bizPlugin = "";
    /**
     * May stay null; toJson then writes an empty object in its place.
     */
    private BizParamsModel bizParamsModel;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizPlugin() {
        return bizPlugin;
    }

    public void setBizPlugin(String bizPlugin) {
        this.bizPlugin = bizPlugin;
    }

    public BizParamsModel getBizParamsModel() {
        return bizParamsModel;
    }

    public void setBizParamsModel(BizParamsModel bizParamsModel) {
        this.bizParamsModel = bizParamsModel;
    }

    @Override
    public String toString() {
        return "BizModel{" +
                "bizId='" + bizId + '\'' +
                ", bizPlugin='" + bizPlugin + '\'' +
                ", bizParamsModel=" + bizParamsModel +
                '}';
    }

    /**
     * Five string parameters, all empty by default, that serialize together as one nested JSON
     * object.
     */
    public static class BizParamsModel implements Serializable {

        private String bizSubId = "";
        private String bizParams = "";
        private String bizDynamicParams = "";
        private String bizExtendParams = "";
        private String bizStatistics = "";

        public String getBizSubId() {
            return bizSubId;
        }

        public void setBizSubId(String bizSubId) {
            this.bizSubId = bizSubId;
        }

        public String getBizParams() {
            return bizParams;
        }

        public void setBizParams(String bizParams) {
            this.bizParams = bizParams;
        }

        public String getBizDynamicParams() {
            return bizDynamicParams;
        }

        public void setBizDynamicParams(String bizDynamicParams) {
            this.bizDynamicParams = bizDynamicParams;
        }

        public String getBizExtendParams() {
            return bizExtendParams;
        }

        public void setBizExtendParams(String bizExtendParams) {
            this.bizExtendParams = bizExtendParams;
        }

        public String getBizStatistics() {
            return bizStatistics;
        }

        public void setBizStatistics(String bizStatistics) {
            this.bizStatistics = bizStatistics;
        }

        /**
         * Builds a fresh object on each call from the current field values; if a put fails, the
         * error is printed and the object is returned with whatever keys were added before it.
         */
        public JSONObject createJsonObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("biz_sub_id", bizSubId);
                jsonObject.put("biz_params", bizParams);
                jsonObject.put("biz_dynamic_params", bizDynamicParams);
                jsonObject.put("biz_extend_params", bizExtendParams);
                jsonObject.put("biz_statistics", bizStatistics);

            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            return jsonObject;
        }

        @Override
        public String toString() {
            return "BizParamsModel{" +
                    "bizSubId='" + bizSubId + '\'' +
                    ", bizParams='" + bizParams + '\'' +
                    ", bizDynamicParams='" + bizDynamicParams + '\'' +
                    ", bizExtendParams='" + bizExtendParams + '\'' +
                    ", bizStatistics='" + bizStatistics + '\'' +
                    '}';
        }
    }

    /**
     * Example: bizId "a", bizPlugin unset and no params model give
     * {"biz_id":"a","biz_plugin":"","biz_params":{}}. A JSONException is printed, not thrown, and
     * the partly filled object is still converted to a string.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("biz_id", bizId);
            jsonObject.put("biz_plugin", bizPlugin);
            // The nested value is put as an object, not a string, so it appears as JSON rather
            // than escaped text.
            JSONObject params = bizParamsModel == null ? new JSONObject() : bizParamsModel.createJsonObject();
            jsonObject.put("biz_params", params);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return jsonObject.toString();
    }
}
