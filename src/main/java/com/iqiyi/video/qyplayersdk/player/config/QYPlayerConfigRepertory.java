/*
 * Holds the player's current QYPlayerConfig and pushes changes in its control, ad, download,
 * record and statistics sub-configs to the observers registered for each one. updateQYPlayerConfig
 * merges an incoming config field by field. It keeps the current value for any field that carries
 * an UNSET sentinel, and notifies only when a set sub-config differs by equals.
 * updateQYPlayerCtrlConfig replaces only the control part. Each register call adds the observer
 * once and immediately hands it the current sub-config, so observers need not poll
 * getQYPlayerConfig.
 */
package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 默认的IQYPlayerConfigRepertory的实现类.<br/>
 * 
 */
public class QYPlayerConfigRepertory implements IQYPlayerConfigRepertory {
	/**
	 * Starts at DEFAULT so the getters work before any update. The two update methods replace it
	 * with a newly built object and never mutate it.
	 */
	private QYPlayerConfig mQYPlayerConfig = QYPlayerConfig.DEFAULT;
	/**
	 * Copy-on-write lists give each notify loop a snapshot, so an observer that registers or
	 * unregisters during a callback does not break the iteration.
	 */
	private final List<IQYPlayerCtrlConfigObserver> mCtrlConfigObservers = new CopyOnWriteArrayList<IQYPlayerCtrlConfigObserver>();
	private final List<IQYPlayerADConfigObserver> mAdConfigObservers = new CopyOnWriteArrayList<IQYPlayerADConfigObserver>();
	private final List<IQYPlayerDownloadConfigObserver> mDownloadConfigObservers = new CopyOnWriteArrayList<IQYPlayerDownloadConfigObserver>();
	private final List<IQYPlayerRecordConfigObserver> mPlayerRecordConfigObservers = new CopyOnWriteArrayList<IQYPlayerRecordConfigObserver>();
	private final List<IQYPlayerStatisticsConfigObserver> mStaticsConfigObservers = new CopyOnWriteArrayList<IQYPlayerStatisticsConfigObserver>();
	
	@Override
	public QYPlayerConfig getQYPlayerConfig() { 
		return mQYPlayerConfig;
	}

	@Override
	public void updateQYPlayerConfig(QYPlayerConfig config) {
		if (config == null) return;
		
		// The merged result is built fresh and assigned only at the end, so during each notify
		// loop below getQYPlayerConfig still returns the old config.
		QYPlayerConfig.Builder builder = new QYPlayerConfig.Builder();
		
		//Update QYPlayerControlConfig
		if (config.getControlConfig() != QYPlayerConfig.UNSET_CTRL) {
			// Observers hear only real changes: a control config equal to the current one is
			// stored but fires no callback. The UNSET_* checks compare by reference, so only the
			// sentinel object itself keeps the old value.
			if(!mQYPlayerConfig.getControlConfig().equals(config.getControlConfig())){
				for (IQYPlayerCtrlConfigObserver cfgObserver : mCtrlConfigObservers) {
					cfgObserver.notifyConfigChanged(config.getControlConfig());
				}
			}
			builder.controlConfig(config.getControlConfig());
		}else{
			// Unset fields carry the current value forward, so a partial update cannot wipe the
			// other sub-configs.
			builder.controlConfig(mQYPlayerConfig.getControlConfig());
		}
		
		//Update QYPlayerADConfig
		if (config.getAdConfig() != QYPlayerConfig.UNSET_AD) {
			if(!mQYPlayerConfig.getAdConfig().equals(config.getAdConfig())){
				for (IQYPlayerADConfigObserver cfgObserver : mAdConfigObservers) {
					cfgObserver.notifyConfigChanged(config.getAdConfig());
				}
			}
			builder.adConfig(config.getAdConfig());
		}else{
			builder.adConfig(mQYPlayerConfig.getAdConfig());
		}
		
		//Update QYPlayerDownloadConfig
		if (config.getDownloadConfig() != QYPlayerConfig.UNSET_DOWNLOAD) {
			if(!mQYPlayerConfig.getDownloadConfig().equals(config.getDownloadConfig())){
				for (IQYPlayerDownloadConfigObserver cfgObserver : mDownloadConfigObservers) {
					cfgObserver.notifyConfigChanged(config.getDownloadConfig());
				}
			}
			builder.downloadConfig(config.getDownloadConfig());
		}else{
			builder.downloadConfig(mQYPlayerConfig.getDownloadConfig());
		}
		
		//Update QYPlayerRecordConfig
		if (config.getPlayerRecordConfig() != QYPlayerConfig.UNSET_PLAYER_RECORD) {
			if(!mQYPlayerConfig.getPlayerRecordConfig().equals(config.getPlayerRecordConfig())){
				for (IQYPlayerRecordConfigObserver cfgObserver : mPlayerRecordConfigObservers) {
					cfgObserver.notifyConfigChanged(config.getPlayerRecordConfig());
				}
			}
			builder.playerRecordConfig(config.getPlayerRecordConfig());
		}else{
			builder.playerRecordConfig(mQYPlayerConfig.getPlayerRecordConfig());
		}
		
		//Update QYPlayerStatisticsConfig
		if (config.getStatisticsConfig() != QYPlayerConfig.UNSET_STATISTICS) {
			if(!mQYPlayerConfig.getStatisticsConfig().equals(config.getStatisticsConfig())){
				for (IQYPlayerStatisticsConfigObserver cfgObserver : mStaticsConfigObservers) {
					cfgObserver.notifyConfigChanged(config.getStatisticsConfig());
				}
			}
			builder.statisticsConfig(config.getStatisticsConfig());
		}else{
			builder.statisticsConfig(mQYPlayerConfig.getStatisticsConfig());
		}
		
		//Update QYPlayerFunctionConfig 
		if (config.getFunctionConfig() != QYPlayerConfig.UNSET_FUNCTION) {
			// The function config has no observer list, so it is stored with no change check and
			// no callback.
			builder.functionConfig(config.getFunctionConfig());
		}else{
			builder.functionConfig(mQYPlayerConfig.getFunctionConfig());
		}
		
		//Update QYPlayerConfig Self
		mQYPlayerConfig = builder.build();
	}
	
	@Override
	public void registerCtrlConfigObserver(IQYPlayerCtrlConfigObserver observer) {
		if (observer == null) return;
		
		if(!mCtrlConfigObservers.contains(observer)){
			mCtrlConfigObservers.add(observer);
		}
		// The current value is pushed on every call, even to an observer that is already
		// registered, so registering again acts as a refresh.
		observer.notifyConfigChanged(mQYPlayerConfig.getControlConfig());
	}

	@Override
	public void registerADConfigObserver(IQYPlayerADConfigObserver observer) {
		if(observer == null) return;
		if(!mAdConfigObservers.contains(observer)){
			mAdConfigObservers.add(observer);
		}
		observer.notifyConfigChanged(mQYPlayerConfig.getAdConfig());
	}

	@Override
	public void registerDownloadConfigObserver(
			IQYPlayerDownloadConfigObserver observer) {
		if(observer == null) return;
		if(!mDownloadConfigObservers.contains(observer)){
			mDownloadConfigObservers.add(observer);
		}
		observer.notifyConfigChanged(mQYPlayerConfig.getDownloadConfig());
	}

	@Override
	public void registerPlayerRecordConfigObserver(IQYPlayerRecordConfigObserver observer) {
		if(observer == null) return;
		if(!mPlayerRecordConfigObservers.contains(observer)){
			mPlayerRecordConfigObservers.add(observer);
		}
		observer.notifyConfigChanged(mQYPlayerConfig.getPlayerRecordConfig());
	}
	
	@Override
	public void registerStaticsConfigObserver(IQYPlayerStatisticsConfigObserver observer) {
		if(observer == null) return;
		if(!mStaticsConfigObservers.contains(observer)){
			mStaticsConfigObservers.add(observer);
		}
		observer.notifyConfigChanged(mQYPlayerConfig.getStatisticsConfig());
	}

	@Override
	public void unregisterCtrlConfigObserver(IQYPlayerCtrlConfigObserver observer) {
		if (observer == null) return;
		
		// Removing an unknown observer throws only in debug builds; otherwise the call is ignored.
		if(!mCtrlConfigObservers.contains(observer)){
			if (DebugLog.isDebug()) {
				throw new IllegalArgumentException("observer is not registed!");
			}
			return;
		}
		
		mCtrlConfigObservers.remove(observer);
	}

	@Override
	public void unregisterAll() {
		// Only the observers are dropped; the stored config keeps its value.
		mStaticsConfigObservers.clear();
		mDownloadConfigObservers.clear();
		mAdConfigObservers.clear();
		mCtrlConfigObservers.clear();
		mPlayerRecordConfigObservers.clear();
	}

	@Override
	public void updateQYPlayerCtrlConfig(QYPlayerControlConfig config) {
		if (config == null) return;
		
		if(mQYPlayerConfig.getControlConfig().equals(config)){
			return;
		}
		// copyFrom keeps the other sub-configs. Unlike updateQYPlayerConfig, this assigns the
		// field before notifying, so an observer that reads getQYPlayerConfig here sees the new
		// value.
		mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig(config).build();
		for (IQYPlayerCtrlConfigObserver cfgObserver : mCtrlConfigObservers) {
			cfgObserver.notifyConfigChanged(mQYPlayerConfig.getControlConfig());
		}
	}

}
