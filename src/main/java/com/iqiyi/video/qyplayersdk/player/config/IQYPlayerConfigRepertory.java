package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * iQIYI定制播放器配置库接口声明类
 * 它是一个通用化的抽象接口,负责将IQYPlayerConfig与其扩展能力进行关联.
 * 并维护多个扩展配置的更新与订阅能力.
 * 
 */
public interface IQYPlayerConfigRepertory extends IQYPlayerADConfigObservable, IQYPlayerCtrlConfigObservable, 
										IQYPlayerDownloadConfigObservable, IQYPlayerStaticsConfigObservable,
										IQYPlayerRecordConfigObservable {
	
	/**
	 * 获取QYPlayerConfig<br/>
	 * 
	 * @return 配置
	 */
	QYPlayerConfig getQYPlayerConfig();
	
	/**
	 * 更新QYPlayerConfig<br/>
	 * 
	 * @param config 要更新的配置
	 */
	void updateQYPlayerConfig(QYPlayerConfig config);
	
	/**
	 * 更新QYPlayerControlConfig<br/>
	 * @param config 要更新的配置
	 */
	void updateQYPlayerCtrlConfig(QYPlayerControlConfig config);
	
	/**
	 * 取消注册所有Config订阅回调
	 */
	void unregisterAll();
}
