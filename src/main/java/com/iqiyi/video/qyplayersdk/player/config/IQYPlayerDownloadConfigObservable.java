package com.iqiyi.video.qyplayersdk.player.config;

/**
 * IQYPlayerDownloadConfigObservable是IQYPlayerConfig的扩展能力，标示DownloadConfig提供订阅行为。
 * 
 */
public interface IQYPlayerDownloadConfigObservable{

	/**
	 * 注册DownloadConfig订阅回调
	 * @param observer 订阅回调
	 */
	void registerDownloadConfigObserver(IQYPlayerDownloadConfigObserver observer);
}
