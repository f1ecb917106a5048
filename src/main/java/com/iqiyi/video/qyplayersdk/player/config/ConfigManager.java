package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.core.adapter.PlayerCoreWrapper;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.statistics.StatisticsApi;

/**
 * The player's config as QYVideoView and QYPlayerController keep it: the config repertory under
 * the controller's names. The proxy's config listeners, the core and the statistics are
 * registered with it, each told the current value at once and every change afterwards.
 */
public class ConfigManager extends QYPlayerConfigRepertory {
    private IQYPlayerCtrlConfigObserver mCoreObserver;
    private QYMediaPlayerProxy mPlayerProxy;
    private Object mNotifyHandler;
    private PlayerEvent mEvent;

    public QYPlayerConfig getConfig() {
        return getQYPlayerConfig();
    }

    /** Replaces the parts the given config sets; the others stay (see updateQYPlayerConfig). */
    public void updateConfig(QYPlayerConfig config) {
        updateQYPlayerConfig(config);
    }

    public void updateControlConfig(QYPlayerControlConfig config) {
        updateQYPlayerCtrlConfig(config);
    }

    public void bind(final ConfigChangeListener listener) {
        if (listener != null) {
            registerCtrlConfigObserver(listener::notifyConfigChanged);
        }
    }

    public void bind(final ConfigUpdateListener listener) {
        if (listener != null) {
            registerADConfigObserver(listener::updateAdConfig);
        }
    }

    public void bind(final ConfigSyncListener listener) {
        if (listener != null) {
            registerDownloadConfigObserver(listener::updateDownloadConfig);
            registerPlayerRecordConfigObserver(listener::updateRecordConfig);
        }
    }

    /** The core follows the control config; a new core replaces the previous one. */
    public void setCore(final PlayerCoreWrapper core) {
        if (mCoreObserver != null) {
            unregisterCtrlConfigObserver(mCoreObserver);
            mCoreObserver = null;
        }
        if (core != null) {
            mCoreObserver = core::notifyConfigChanged;
            registerCtrlConfigObserver(mCoreObserver);
        }
    }

    /** The statistics follow the statistics config. */
    public void setStatistics(final StatisticsApi statistics) {
        if (statistics != null) {
            registerStaticsConfigObserver(statistics::onStatisticsConfig);
        }
    }

    public void setPlayerProxy(QYMediaPlayerProxy proxy) {
        mPlayerProxy = proxy;
    }

    public void setNotifyHandler(Object notifyHandler) {
        mNotifyHandler = notifyHandler;
    }

    public void setEvent(PlayerEvent event) {
        mEvent = event;
    }

    /** Drops every registration and what was handed in; the config itself stays. */
    public void clear() {
        unregisterAll();
        mCoreObserver = null;
        mPlayerProxy = null;
        mNotifyHandler = null;
        mEvent = null;
    }
}
