package com.iqiyi.video.qyplayersdk.playerapi;

/**
 * 扩展播放数据工厂类
 */

public interface ExtendedPlayDataFilter extends PlayDataFilter
{
}
