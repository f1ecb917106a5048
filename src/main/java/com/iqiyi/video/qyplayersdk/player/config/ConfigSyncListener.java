package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;

/**
 * Told when the player's download or play record config changes (ConfigManager.bind).
 */
public interface ConfigSyncListener {
    void updateDownloadConfig(QYPlayerDownloadConfig config);

    void updateRecordConfig(QYPlayerRecordConfig config);
}
