package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;

/**
 * Told of the play-record settings of the player's config: at once when it registers, then at each change.
 */
public interface IQYPlayerRecordConfigObserver {
    void notifyConfigChanged(QYPlayerRecordConfig config);
}
