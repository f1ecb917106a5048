package org.velreren.video.router.registry;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registry jump: {"biz_id":"100","biz_plugin":"qiyibase","biz_params":{"biz_sub_id":"106",
 * "biz_params":"k=v&k2=v2","biz_dynamic_params":"...","biz_extend_params":"...",
 * "biz_statistics":"..."}}. The route of a registry is found under bizId_subId.
 */
public class RegistryBean {
    public String biz_id;
    public String biz_plugin;
    public String biz_sub_id;
    public String biz_params;
    public String biz_dynamic_params;
    public String biz_extend_params;
    public String biz_statistics;

    /**
     * The bean of a registry JSON, or null when the text is not one.
     */
    public static RegistryBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject outer = new JSONObject(json);
            RegistryBean bean = new RegistryBean();
            bean.biz_id = outer.optString("biz_id");
            bean.biz_plugin = outer.has("biz_plugin") ? outer.optString("biz_plugin") : outer.optString("plugin");
            JSONObject inner = outer.optJSONObject("biz_params");
            if (inner != null) {
                bean.biz_sub_id = inner.optString("biz_sub_id");
                bean.biz_params = inner.optString("biz_params");
                bean.biz_dynamic_params = inner.optString("biz_dynamic_params");
                bean.biz_extend_params = inner.optString("biz_extend_params");
                bean.biz_statistics = inner.optString("biz_statistics");
            }
            return TextUtils.isEmpty(bean.biz_id) ? null : bean;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * bizId_subId, the key of the mapping table.
     */
    public String getKey() {
        return biz_id + "_" + biz_sub_id;
    }

    @Override
    public String toString() {
        return "RegistryBean{" + getKey() + ", plugin=" + biz_plugin + ", params=" + biz_params + "}";
    }
}
