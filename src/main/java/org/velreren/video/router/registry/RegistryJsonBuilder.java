package org.velreren.video.router.registry;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a registry jump (see RegistryBean) for ActivityRouter.start(context, json). Parameters
 * are joined as k=v&k2=v2, their values URL-encoded.
 */
public class RegistryJsonBuilder {

    private final int bizId;
    private final int bizSubId;
    private String bizPlugin;
    private final StringBuilder bizParams = new StringBuilder();
    private final StringBuilder bizDynamicParams = new StringBuilder();

    public RegistryJsonBuilder(int bizId, int bizSubId) {
        this.bizId = bizId;
        this.bizSubId = bizSubId;
    }

    public RegistryJsonBuilder bizPlugin(String plugin) {
        this.bizPlugin = plugin;
        return this;
    }

    public RegistryJsonBuilder addBizParams(String key, String value) {
        append(bizParams, key, value);
        return this;
    }

    public RegistryJsonBuilder addBizDynamicParams(String key, String value) {
        append(bizDynamicParams, key, value);
        return this;
    }

    private static void append(StringBuilder to, String key, String value) {
        if (key == null) {
            return;
        }
        if (to.length() > 0) {
            to.append('&');
        }
        to.append(key).append('=').append(value == null ? "" : Uri.encode(value));
    }

    public String build() {
        JSONObject outer = new JSONObject();
        try {
            outer.put("biz_id", String.valueOf(bizId));
            if (bizPlugin != null) {
                outer.put("biz_plugin", bizPlugin);
            }
            JSONObject inner = new JSONObject();
            inner.put("biz_sub_id", String.valueOf(bizSubId));
            inner.put("biz_params", bizParams.toString());
            inner.put("biz_dynamic_params", bizDynamicParams.toString());
            inner.put("biz_extend_params", "");
            inner.put("biz_statistics", "");
            outer.put("biz_params", inner);
        } catch (JSONException e) {
            // put with a non-null String key does not throw
        }
        return outer.toString();
    }
}
