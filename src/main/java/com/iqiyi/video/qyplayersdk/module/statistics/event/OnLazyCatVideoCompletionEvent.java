/*
 * Holds the values for a completion event that is fired after a delay: the player info, the
 * position, the duration, the real play duration and the config. They are set in the constructor.
 * It has no toString override, so logging it prints Object's default form.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * 延时触发的视频播放完成统计事件
 */
public class OnLazyCatVideoCompletionEvent implements IStatisticsEvent {
    private PlayerInfo mPlayerInfo;
    private long mCurrentPosition;
    private long mDuration;
    private long mRealPlayDuration;
    private QYPlayerStatisticsConfig mQYPlayerStatisticsConfig;

    public OnLazyCatVideoCompletionEvent(PlayerInfo playerInfo, long currentPosition, long duration, long realPlayDuration, QYPlayerStatisticsConfig qyPlayerStatisticsConfig) {
        mPlayerInfo = playerInfo;
        mCurrentPosition = currentPosition;
        mDuration = duration;
        mRealPlayDuration = realPlayDuration;
        mQYPlayerStatisticsConfig = qyPlayerStatisticsConfig;
    }

    public PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public long getRealPlayDuration() {
        return mRealPlayDuration;
    }

    public QYPlayerStatisticsConfig getQYPlayerStatisticsConfig() {
        return mQYPlayerStatisticsConfig;
    }

    @Override
    public int getStatisticsEventType() {
        // No case in IRStatisticsContoller handles 2500, so that observer ignores this event.
        return 2500;
    }
}
