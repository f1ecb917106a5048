package org.velreren.android.plugin.common;

/**
 * Told of what a plugin hands back for data the host delivered to it.
 */
public interface PluginCallback {
    void callbackFromPlugin(PluginDeliverData data);
}
