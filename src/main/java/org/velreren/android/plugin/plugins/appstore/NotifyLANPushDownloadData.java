/*
 * Carries the text of a LAN push notice under id 16389; AppStorePluginAction parses it and hands
 * the text to AppStoreUtilsHelper.notifyAll.
 */
package org.velreren.android.plugin.plugins.appstore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class NotifyLANPushDownloadData extends PluginBaseData {
    private String msg;
    
    public NotifyLANPushDownloadData() {
        super(16389);
    }

    @Override
    public PluginBaseData parseData(String data) {
        // Empty input or malformed JSON yields null, and no notice is sent; without a msg key the
        // field stays null, and notifyAll then delivers null to every callback.
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(data);
            super.parseData(jsonObj);
            if (jsonObj.has("msg")) {
                msg = jsonObj.getString("msg");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }

        return this;
    }

    @Override
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null msg leaves the key out instead of writing null, as JSONObject.put does for
            // null values.
            jsonObj.put("msg", msg);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return super.toJson(jsonObj);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String data) {
        this.msg = data;
    }
}
