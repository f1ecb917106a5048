/*
 * Holds the playback state captured when the hosting screen stops. Apart from the class name and
 * the type code it returns (ON_ACTIVITY_STOP_V2, 1500, against 1400 for the pause event), it has
 * the same fields and getters as the pause event. Every value is set once in the constructor and
 * only read afterwards.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class ActivityStopStatisticsEvent implements StatisticsEvent
{
    private PlayerInfo                          mPlayerInfo;
    private long                                mCurrentPosition;
    private long                                mDuration;
    private long                                mRealPlayDuration;
    private QYPlayerStatisticsConfig            mStatisticsConfig;

    /**
     * The argument order matches the pause event: position, duration, then realPlayDuration. All
     * three are longs, so a swapped argument gives wrong statistics without a compile error.
     */
    public ActivityStopStatisticsEvent(PlayerInfo playerInfo, long position, long duration,
        long realPlayDuration, QYPlayerStatisticsConfig config)
    {
        mPlayerInfo = playerInfo;
        mCurrentPosition = position;
        mDuration = duration;
        mRealPlayDuration = realPlayDuration;
        mStatisticsConfig = config;
    }

    public long getCurrentPosition()
    {
        return mCurrentPosition;
    }

    public PlayerInfo getPlayerInfo()
    {
        return mPlayerInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig()
    {
        return mStatisticsConfig;
    }

    public long getRealPlayDuration()
    {
        return mRealPlayDuration;
    }

    @Override
    public String toString()
    {
        // Duration is visible only here, since it has no getter.
        return "ActivityStopStatisticsEvent{" +
                "mCurrentPosition=" + mCurrentPosition +
                ", mDuration=" + mDuration +
                ", mRealPlayDuration=" + mRealPlayDuration +
                '}';
    }

    @Override
    public int getType()
    {
        return Type.ON_ACTIVITY_STOP_V2;
    }
}
