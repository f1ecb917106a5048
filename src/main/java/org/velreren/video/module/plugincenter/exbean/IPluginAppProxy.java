package org.velreren.video.module.plugincenter.exbean;

/**
 * What a plugin instance asks of the host app that runs the plugin center.
 */
public interface IPluginAppProxy {
    void installPlugin(OnLineInstance instance, String reason);

    void unregisterObserver(IPluginObserver observer);

    boolean isPluginRunning(OnLineInstance instance);

    boolean canKillBackgroundPlugin(OnLineInstance instance);
}
