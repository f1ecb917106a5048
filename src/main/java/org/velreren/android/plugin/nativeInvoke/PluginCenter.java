package org.velreren.android.plugin.nativeInvoke;

/**
 * The base of the host-side centres of plugins that run work for the host (the app store's
 * downloads): what such a plugin reports back.
 */
public abstract class PluginCenter {

    /**
     * What a plugin reports of a download it runs for the host; the plugin sends the ordinal as
     * IPCBean.action_type.
     */
    public enum ActionType {
        ONDOWNLOADING, ONCOMPLETE, ONERROR
    }
}
