package com.iqiyi.webview.baseline.switcher;

/**
 * Holds the one SwitchOverride that the web switches consult before the remote values (see
 * SwitchHelper). None is set unless the host app sets one.
 */
public class SwitchOverrideManager {
    private static final SwitchOverrideManager INSTANCE = new SwitchOverrideManager();

    private volatile SwitchOverride switchOverride;

    private SwitchOverrideManager() {
    }

    public static SwitchOverrideManager getInstance() {
        return INSTANCE;
    }

    public SwitchOverride getSwitchOverride() {
        return switchOverride;
    }

    public void setSwitchOverride(SwitchOverride switchOverride) {
        this.switchOverride = switchOverride;
    }
}
