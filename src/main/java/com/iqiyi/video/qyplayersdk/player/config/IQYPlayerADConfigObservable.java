package com.iqiyi.video.qyplayersdk.player.config;

/**
 * IQYPlayerADConfigObservable是IQYPlayerConfig的扩展能力，标示ADConfig提供订阅行为。
 * 
 */
public interface IQYPlayerADConfigObservable{

	/**
	 * 注册ADConfig订阅回调
	 * @param observer 订阅回调
	 */
	void registerADConfigObserver(IQYPlayerADConfigObserver observer);
}
