package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * Told of the statistics settings of the player's config: at once when it registers, then at each change.
 */
public interface IQYPlayerStatisticsConfigObserver {
    void notifyConfigChanged(QYPlayerStatisticsConfig config);
}
