package com.iqiyi.video.qyplayersdk.playerapi;

/**
 * 播放控制接口
 */

public interface PlayerControl {
    /**
     * 播放controller是否存活
     */
    boolean isActive();

    /**
     * 停止播放动作，销毁
     */
    void stop();
}
