/*
 * Sets the contract for the playback statistics module. Its members are lifecycle hooks in play
 * order: before and after the vplay detail request, before and after the play-address request, and
 * at the start and end of ad or video playback. Beside these come VR and bitrate events,
 * field-level reads and writes keyed by an int, collaborator injection and release. It also
 * observes statistics config changes through the extended interface.
 */
package com.iqiyi.video.qyplayersdk.module.statistics;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.player.config.IQYPlayerStatisticsConfigObserver;

import org.teldetix.video.mode.PlayerRate;

public interface IStatistics extends IQYPlayerStatisticsConfigObserver {

    /**
     * 调用的时机：
     * 1.请求vplay详情接口之前
     */
    void onBeginRequestVPlayDetail();

    /**
     * 调用的时机：
     * 1.拿到vplay详情数据之后
     */
    void onFetchVPlayDetailSuccess(PlayerInfo playerInfo);

    /**
     * 调用的时机：
     * 1.请求播放地址接口之前
     */
    void onBeginRequestPlayAddress();

    /**
     *
     * 调用的时机：
     *
     * 1.拿到播放地址之后
     */
    void onFetchRealAddressSuccess(String url);

    /**
     * 调用的时机：
     * 1.广告/视频真正播放之前
     */
    void onBeginPlayVideo(boolean isAd);

    /**
     * 调用的时机：
     * 1.广告/视频播放结束之后
     */
    void onEndPlayVideo();

    void onToggleVR(boolean open);

    void onBitRateChanged(PlayerRate bid);

    void sendNotYetUploadStatisticsIfNecessary();

    boolean isReleased();

    /**
     * The field is an int key paired with a string value; retrieveStatistics reads back by the
     * same key.
     */
    void updateStatistics(int field, String value);

    String retrieveStatistics(int field);

    void setVVCollector(IVVCollector collector);

    void setStatisticsBizInjector(IStatisticsBizInjector statisticsBizInjector);

    void release();
}
