package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;

/**
 * 播放器数据调用的接口
 */
public interface PlayerDataSource {

    /**
     * 获取播放器状态
     */
    int getPlayerState();

    /**
     * 获取Handler
     */
    PlayerHandler getHandler();

    /**
     * 获取播放视图数据接口
     */
    PlayerInfo getPlayerInfo();

    /**
     * 设置播放信息
     *
     * @param playerInfo 播放信息
     */
    void setPlayerInfo(PlayerInfo playerInfo);

    /**
     * 获取播放配置
     */
    QYPlayerConfig getPlayerConfig();

    /**
     * 设置播放数据
     */
    void setPlayData(PlayData playData);

    /**
     * 获取码率信息
     */
    BitRateInfo getBitRateInfo(boolean needsUpdate);

    /**
     * 获取视频信息
     */
    QYVideoInfo getVideoInfo();

    /**
     * 是否正在播放中
     *
     * @return 播放中返回true，否则返回false
     */
    boolean isPlaying();

    /**
     * 获取当前播放位置
     */
    long getCurrentPosition();

    /**
     * 获取视频时长
     */
    long getDuration();

}
