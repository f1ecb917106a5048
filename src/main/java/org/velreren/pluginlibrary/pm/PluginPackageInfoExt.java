package org.velreren.pluginlibrary.pm;

import org.json.JSONObject;

/**
 * The extended plugin record that older versions of the framework kept beside each installed
 * package (its "info_ext"): the plugin list's own fields of that package, under the list's keys.
 */
public class PluginPackageInfoExt {
    public final String id;
    public final String name;
    public final String pluginVersion;
    public final String pluginGrayVersion;
    private final JSONObject mJson;

    public PluginPackageInfoExt(JSONObject json) {
        mJson = json != null ? json : new JSONObject();
        id = mJson.optString("plugin_id");
        name = mJson.optString("plugin_name");
        pluginVersion = mJson.optString("plugin_ver");
        pluginGrayVersion = mJson.optString("plugin_gray_ver");
    }

    /** The saved fields, to build the plugin center's instance from. */
    public JSONObject toJson() {
        return mJson;
    }
}
