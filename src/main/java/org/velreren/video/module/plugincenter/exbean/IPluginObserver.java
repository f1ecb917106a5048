package org.velreren.video.module.plugincenter.exbean;

import java.util.Map;

/**
 * Hears the plugin center: the plugin list and the state of each plugin instance.
 */
public interface IPluginObserver {
    /** Whether the state changes of this instance concern the observer. */
    boolean careAbout(OnLineInstance instance);

    void onPluginListChanged(Map<String, CertainPlugin> plugins);

    void onPluginStateChanged(OnLineInstance changedInstance);

    void onPluginListFetched(boolean success, Map<String, CertainPlugin> plugins);
}
