/*
 * Holds the playback state captured when the hosting screen pauses, for statistics code that
 * branches on getType. The constructor sets every field once and no setter exists, so the getters
 * return the values exactly as passed.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class ActivityPauseStatisticsEvent implements StatisticsEvent
{
    private PlayerInfo      mPlayerInfo;
    private long            mCurrentPosition;
    private long            mDuration;
    private long            mRealPlayDuration;
    private QYPlayerStatisticsConfig mStatisticsConfig;

    /**
     * position, duration and realPlayDuration are three adjacent longs, so swapping two of them
     * still compiles and only shows up as wrong numbers. Callers must keep this order.
     */
    public ActivityPauseStatisticsEvent(PlayerInfo playerInfo, long position, long duration,
        long realPlayDuration, QYPlayerStatisticsConfig config)
    {
        mPlayerInfo = playerInfo;
        mCurrentPosition = position;
        mDuration = duration;
        mRealPlayDuration = realPlayDuration;
        mStatisticsConfig = config;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig()
    {
        return mStatisticsConfig;
    }

    public long getCurrentPosition()
    {
        return mCurrentPosition;
    }

    public PlayerInfo getPlayerInfo()
    {
        return mPlayerInfo;
    }

    public long getRealPlayDuration()
    {
        return mRealPlayDuration;
    }

    @Override
    public String toString()
    {
        // Duration has no getter and reaches readers only through this string. Player info and
        // config are left out of it.
        return "ActivityPauseStatisticsEvent{" +
                "mCurrentPosition=" + mCurrentPosition +
                ", mDuration=" + mDuration +
                ", mRealPlayDuration=" + mRealPlayDuration +
                '}';
    }

    @Override
    public int getType()
    {
        return Type.ON_ACTIVITY_PAUSE_V2;
    }
}
