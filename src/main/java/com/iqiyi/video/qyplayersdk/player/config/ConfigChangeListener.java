package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * Told when the player's control config changes (ConfigManager.bind).
 */
public interface ConfigChangeListener {
    void notifyConfigChanged(QYPlayerControlConfig controlConfig);
}
