package com.iqiyi.video.qyplayersdk.playerapi;

import org.teldetix.video.mode.PlayData;

/**
 * 播放数据工厂过滤器
 */

public interface PlayDataFilter
{
    /**
     * 播放数据工厂过滤器
     * @return result=true 触发该工厂 result=false 不触发该工厂
     */
    boolean accept(PlayData playData);
}
