/*
 * Lists what a statistics implementation pulls from the player: current play and video info,
 * position and duration, config, core type, device and passport adapters, debug statistics,
 * bitrate info and a scheduled async task. It lets the statistics code query live state instead of
 * holding copies.
 */
package com.iqiyi.video.qyplayersdk.module.statistics;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderAndPanoramaInfo;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

public interface IStatisticsInvoker {

    PlayerInfo getPlayerInfo();

    /**
     * PlayDurationRecord reads the render effect from this to decide whether movie playback also
     * counts as VR time.
     */
    RenderAndPanoramaInfo getRenderAndPanoramaInfo();

    IScheduledAsyncTask getScheduledAsyncTask();

    long getDuration();

    long getCurrentPosition();

    QYPlayerStatisticsConfig getStatisticsConfig();

    int getCurrentCoreType();

    IDeviceInfoAdapter getDeviceInfoAdapter();

    IPassportAdapter getPassportAdapter();

    IDebugInfoStatistics getDebugInfoStatistics();

    int getAdDuration();

    BitRateInfo getBitRateInfo();

    QYVideoInfo getQYVideoInfo();
}
