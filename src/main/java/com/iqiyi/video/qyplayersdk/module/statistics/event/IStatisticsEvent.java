/*
 * Common type for statistics events: each implementation returns a fixed integer code that
 * identifies its class.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

/**
 * 消息事件接口基类
 */
public interface IStatisticsEvent {

	int getStatisticsEventType();
}
