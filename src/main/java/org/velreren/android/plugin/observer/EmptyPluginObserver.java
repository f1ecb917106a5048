/*
 * Supplies a plugin observer that takes no action. It declines every instance and only writes log
 * lines when the plugin list or a plugin's state changes.
 */
package org.velreren.android.plugin.observer;

import java.util.Map;

import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class EmptyPluginObserver implements IPluginObserver {
    private static final String TAG = "EmptyPluginObserver";

    @Override
    public boolean careAbout(OnLineInstance instance) {
        return false;
    }

    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> map) {
        PluginDebugLog.runtimeLog(TAG, "onPluginListChanged");
    }

    @Override
    public void onPluginStateChanged(OnLineInstance changedInstance) {
        // The message string is built only when debug logging is on, so state changes cost nothing
        // otherwise.
        if(PluginDebugLog.isDebug()) {
            String msg;
            if(changedInstance == null) {
                msg = "changedInstance is null";
            } else {
                msg = "changedInstance plugin: " + changedInstance.packageName + ", state: " + changedInstance.mPluginState.toString();
            }
            PluginDebugLog.runtimeLog(TAG, "onPluginStateChange===>msg:" + msg);
        }
    }

    @Override
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> insList) {
        PluginDebugLog.runtimeLog(TAG, "onPluginListFetched: "+success);
    }
}
