package com.velreren.xplugin.neptune.state;

/**
 * Log adapter of the plugin center (PluginLogProxy writes through it once the host sets one).
 */
public interface RootHandler {
    boolean isDebug();

    /**
     * @param type general_plugin, runtime_plugin, install_plugin or download_plugin
     */
    void log(String type, String tag, Object msg);
}
