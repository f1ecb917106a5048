package com.iqiyi.video.qyplayersdk.player.config;

/**
 * IQYPlayerStaticsConfigObservable是IQYPlayerConfig的扩展能力，标示StaticsConfig提供订阅行为。
 * 
 */
public interface IQYPlayerStaticsConfigObservable{

	/**
	 * 注册StaticsConfig订阅回调
	 * @param observer 订阅回调
	 */
	void registerStaticsConfigObserver(IQYPlayerStatisticsConfigObserver observer);
}
