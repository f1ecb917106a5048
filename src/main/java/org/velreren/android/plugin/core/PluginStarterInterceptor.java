/*
 * Hooks that PluginStarter calls before a launch: one sends a start pingback with the controller's
 * current state for the plugin, the other prepares live-network plugins.
 */
package org.velreren.android.plugin.core;

import android.content.Context;

import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.pingback.PluginPingbackHelper;
import org.velreren.android.plugin.utils.LivenetPingback;
import org.velreren.android.plugin.utils.PluginUtils;

public class PluginStarterInterceptor {

    private final static String TAG = "PluginStarterInterceptor";

    static boolean invokePluginBefore(Context context, String pluginName) {
        PluginPingbackHelper.sendPluginStartPingback(pluginName,
                PluginController.getInstance().getPluginCurrentState(pluginName), "plugin_ars", "");
        return false;
    }

    /**
     * Only for plugins in the live-network set: fetches the needed libraries if missing and
     * reports their status; every plugin gets false.
     */
    static boolean startPluginBefore(Context oContext, String pluginName) {
        if (PluginConfigNew.sLivenetPlugins.contains(pluginName)) {
            //download livenet libs if need
            PluginUtils.downloadBigCoreLibIfNeed(oContext, true);
            //send livenet status pingback
            LivenetPingback.deliverLivenetStatus(oContext, pluginName);
        }
        return false;
    }

}
