package org.velreren.pluginlibrary.listenter;

/**
 * Told when a plugin's package has been loaded in this process and when it is ready to be used.
 */
public interface IPluginStatusListener {
    void onInitFinished(String packageName);

    void onPluginReady(String packageName);
}
