package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;

/**
 * Told of the download settings of the player's config: at once when it registers, then at each change.
 */
public interface IQYPlayerDownloadConfigObserver {
    void notifyConfigChanged(QYPlayerDownloadConfig config);
}
