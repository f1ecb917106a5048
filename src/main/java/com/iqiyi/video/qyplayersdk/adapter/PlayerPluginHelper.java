/*
 * Static facade that forwards plugin checks and plugin launches to one adapter registered at
 * runtime. Every call reads the shared static field, so the adapter must be set first; until then,
 * pluginIsInstalled reports false and the launch calls do nothing.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import java.util.HashMap;

public class PlayerPluginHelper {
    /**
     * Shared by all callers and replaced by each later set.
     */
    private static IPluginCenterAdapter sPluginCenterAdapter = null;

    /**
     * Accepts null, which detaches the adapter so that later calls fall back to their no-op
     * defaults.
     */
    public static void setPluginCenterWrapper(IPluginCenterAdapter pluginCenterAdapter) {
        sPluginCenterAdapter = pluginCenterAdapter;
    }

    public static boolean pluginIsInstalled(Context context, String packageName) {
        if (sPluginCenterAdapter != null) {
            return sPluginCenterAdapter.pluginIsInstalled(context, packageName);
        }
        return false;
    }

    public static void launchPluginWithScheme(Context context, String scheme) {
        if (sPluginCenterAdapter != null) {
            sPluginCenterAdapter.launchPluginWithScheme(context, scheme);
        }
    }

    public static void jumpToPluginWithAdRegistration(Context context, String scheme, String from, HashMap<String, String> strategyInfoParams) {
        if (sPluginCenterAdapter != null)
            sPluginCenterAdapter.jumpToPluginWithAdRegistration(context, scheme, from, strategyInfoParams);
    }

    public static void playerCoorperationWithShow(Context context, String from, String key) {
        if (sPluginCenterAdapter != null)
            sPluginCenterAdapter.playerCoorperationWithShow(context, from, key);
    }
}
