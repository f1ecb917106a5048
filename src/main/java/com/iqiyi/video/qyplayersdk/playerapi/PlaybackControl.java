package com.iqiyi.video.qyplayersdk.playerapi;

/**
 * 播放动作控制
 */

public interface PlaybackControl {
    /**
     * 播放
     */
    void start();

    /**
     * 暂停
     */
    void pause();

}
