package com.iqiyi.video.qyplayersdk.player.config;

/**
 * IQYPlayerRecordConfigObservable是IQYPlayerConfig的扩展能力，标示PlayerRecordConfig提供订阅行为。
 * 
 */
public interface IQYPlayerRecordConfigObservable{

	/**
	 * 注册PlayerRecordConfig订阅回调
	 * @param observer 订阅回调
	 */
	void registerPlayerRecordConfigObserver(IQYPlayerRecordConfigObserver observer);
}
