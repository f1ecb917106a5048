package com.iqiyi.video.qyplayersdk.debug;

/**
 * 播放Debug信息展示
 */

public interface DebugPresenter {

    /**
     * 展示调试信息
     */
    void show();

    /**
     * 设置视图可见
     *
     * @param visible 是否可见
     */
    void setVisible(boolean visible);

    /**
     * 释放资源
     */
    void release();
}
