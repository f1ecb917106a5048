package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * Told when the player's ad config changes (ConfigManager.bind).
 */
public interface ConfigUpdateListener {
    void updateAdConfig(QYPlayerADConfig config);
}
