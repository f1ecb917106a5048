package org.velreren.android.corejar.plugin.system;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

/**
 * What a plugin process tells the host about the plugin app itself: that it has quit (sent by
 * the plugin process's IPC service when a plugin app exits; the host's plugin action then does
 * its exit work).
 */
public class SystemData extends PluginBaseData {
    /** The action id of a plugin app's exit. */
    public static final int ACTION_PLUGIN_EXIT = 101;

    public SystemData() {
        super(ACTION_PLUGIN_EXIT);
    }

    @Override
    public PluginBaseData parseData(String data) {
        try {
            parseData(new JSONObject(data));
            return this;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String toJson() {
        return toJson(new JSONObject());
    }
}
