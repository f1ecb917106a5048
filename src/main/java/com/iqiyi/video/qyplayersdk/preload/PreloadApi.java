/*
 * Preloading contract that the player drives. The player supplies the next-video provider, the
 * preload condition and the URI source, then starts or cancels a preload. It reads back the
 * preloaded PlayData, PlayerInfo, config and token. PreloadManager implements it.
 */
package com.iqiyi.video.qyplayersdk.preload;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

/**
 * the public preload API.
 */
public interface PreloadApi {

    /**
     * 清除预加载信息
     */
    void clearPreloadToken();

    /**
     * In PreloadManager this discards the preloaded PlayerInfo and token; it does not set the
     * task's cancelled flag.
     */
    void markCancelled();

    /**
     * preload method.
     *
     * @param playData the preload PlayData.
     */
    void preload(PlayData playData, QYPlayerConfig playerConfig, IVPlay.IVPlayCallback callback);

    /**
     * 获取预加载相关信息
     */
    String getPreloadToken();

    /**
     * In PreloadManager both listener methods replace the task's URI source.
     */
    void updatePreloadListener(UriSource bigCoreUriSource);

    void setPreloadListener(UriSource bigCoreUriSource);

    void setControlConfig(QYPlayerControlConfig controlConfig);

    /**
     * 返回预加载的视频Id
     *
     * @return String 需要预加载的视频Id
     */
    String getNextTvId();

    /**
     * 返回等待预加载的数据信息
     *
     * @return PlayData
     */
    PlayData getNextVideo();

    QYPlayerConfig getPlayerConfig();

    /**
     * 返回等待预加载的视频信息
     *
     * @return PlayerInfo 需要预加载的视频信息
     */
    PlayerInfo getPlayerInfo();

    /**
     * 释放预加载相关的资源
     *
     * @see #setVideoSource(NextVideoProvider)
     */
    void release();

    void setVideoSource(NextVideoProvider nextVideoProvider);

    /**
     * checkPreloadCondition reads this condition to decide when a preload runs.
     */
    void setPreloadCondition(PreloadCondition preloadCondition);

    void cancelPreload();
}
