package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * Told of the ad settings of the player's config: at once when it registers, then at each change.
 */
public interface IQYPlayerADConfigObserver {
    void notifyConfigChanged(QYPlayerADConfig config);
}
