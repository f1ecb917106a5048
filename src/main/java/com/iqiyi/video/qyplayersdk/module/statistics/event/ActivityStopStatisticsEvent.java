/*
 * Holds a snapshot taken when the host Activity stops: the player info, the position, the duration
 * and the real play duration, plus the statistics config in force at that time. Values are set
 * once in the constructor and read through getters. There is no getter for the duration, and
 * toString prints only the three numbers.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * Activity的生命周期是onStop事件统计事件
 */
public class ActivityStopStatisticsEvent implements IStatisticsEvent {
    private PlayerInfo mPlayerInfo;
    private long mCurrentPosition;
    private long mDuration;
    private long mRealPlayDuration;
    /**
     * Carries the config with the event, so a receiver can use the settings that applied when the
     * stop happened.
     */
    private QYPlayerStatisticsConfig mQYPlayerStatisticsConfig;

    public ActivityStopStatisticsEvent(PlayerInfo playerInfo, long currentPosition, long duration, long realPlayDuration, QYPlayerStatisticsConfig statisticsConfig) {
        mPlayerInfo = playerInfo;
        mCurrentPosition = currentPosition;
        mDuration = duration;
        mRealPlayDuration = realPlayDuration;
        mQYPlayerStatisticsConfig = statisticsConfig;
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
    public String toString() {
        return "ActivityStopStatisticsEvent{" +
                "mCurrentPosition=" + mCurrentPosition +
                ", mDuration=" + mDuration +
                ", mRealPlayDuration=" + mRealPlayDuration +
                '}';
    }

    @Override
    public int getStatisticsEventType() {
        // IRStatisticsContoller's switch has no case for 1500, so that observer ignores this
        // event.
        return 1500;
    }
}
