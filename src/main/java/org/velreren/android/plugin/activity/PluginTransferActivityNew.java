/*
 * Overrides goToPlugin() to start the plugin activity mapped to pluginID, always setting
 * isFromOuterJump to true and NEW_TASK as the only flag. It then finishes at once, with no
 * shortcut extras, version check or wait for the loaded broadcast as used in
 * PluginTransferActivityForShortCut.
 */
package org.velreren.android.plugin.activity;

import android.content.ComponentName;
import android.content.Intent;

import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.core.PluginStarter;

public class PluginTransferActivityNew extends PluginTransferActivity {
    @Override
    protected void goToPlugin(Intent intent) {
        Intent pluginIntent = new Intent(intent);
        // 处理插件页面的跳转
        String activityKey = PluginConfigNew.PLUGIN_ACTIVITY_MAP.get(pluginID);
        // Without a map entry nothing is started and this activity does not finish here.
        if (activityKey != null) {
            ComponentName componentName = new ComponentName(pluginID, activityKey);
            pluginIntent.putExtra("plugin_id", pluginID);
            pluginIntent.putExtra("isFromOuterJump", true);
            pluginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pluginIntent.setComponent(componentName);
            PluginStarter.invokePlugin(this, pluginIntent);
            this.finish();
        }
    }
}
