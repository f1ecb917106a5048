package org.velreren.android.plugin.plugins.appstore.autoinstall;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

/**
 * The app store plugin's request to open a web page (action 16386): an activity page with its
 * title, or a forum page.
 */
public class OpenHtmlData extends PluginBaseData {
    private String url;
    private String title;
    private boolean isActive;

    public OpenHtmlData() {
        super(16386);
    }

    /** Fills this object from the JSON text, or null when the text is empty or not JSON. */
    @Override
    public PluginBaseData parseData(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(data);
            super.parseData(jsonObj);
            url = jsonObj.optString("url", url);
            title = jsonObj.optString("title", title);
            isActive = jsonObj.optBoolean("isActive", isActive);
            return this;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", url);
            jsonObj.put("title", title);
            jsonObj.put("isActive", isActive);
        } catch (JSONException e) {
            // plain values are always accepted
        }
        return super.toJson(jsonObj);
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return isActive;
    }
}
