package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * Told of the control settings of the player's config: at once when it registers, then at each change.
 */
public interface IQYPlayerCtrlConfigObserver {
    void notifyConfigChanged(QYPlayerControlConfig config);
}
