package com.iqiyi.acg.config.listener;

/**
 * Callback for configuration changes; only the new orientation is delivered, as an int.
 */
public interface ConfigurationListener {
    void onConfigurationChanged(int newOrientation);
}
