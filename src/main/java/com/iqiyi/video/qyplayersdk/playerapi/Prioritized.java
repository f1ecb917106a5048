package com.iqiyi.video.qyplayersdk.playerapi;

/**
 * 优先级
 */

public interface Prioritized {
    /**
     * 获取优先级
     * @return 优先级
     */
    int getPriority();

}
