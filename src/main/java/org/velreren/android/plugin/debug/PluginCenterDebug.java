/*
 * Plugin debug mode is on only when PluginDebugLog debug and the static switch are both on.
 */
package org.velreren.android.plugin.debug;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * 插件中心Debug配置数据
 *
 */
public class PluginCenterDebug {
    public static boolean sPluginDebugSwitch = false;

    public static boolean isPluginDebugMode() {
        return PluginDebugLog.isDebug() && sPluginDebugSwitch;
    }

}
