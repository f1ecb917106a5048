/*
 * Carries a periodic progress report (ON_PROGRESS, 2500) with player info, current position, total
 * duration and the config. There is no toString override, so logs show the default Object form.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class OnProgressStatisticsEvent  implements StatisticsEvent
{

    private PlayerInfo              mPlayerInfo;
    private QYPlayerStatisticsConfig mStatisticsConfig;
    private long mCurrentPosition;
    private long mDuration;

    /**
     * Duration is the fourth argument, after realPlayDuration, unlike the activity events where it
     * is third. A caller copying their argument order would swap duration with real play time
     * without a compile error.
     */
    public OnProgressStatisticsEvent(PlayerInfo playerInfo, long position, long realPlayDuration, long duration, QYPlayerStatisticsConfig statisticsConfig) {
        this.mPlayerInfo = playerInfo;
        this.mCurrentPosition = position;
        this.mDuration = duration;
        this.mStatisticsConfig = statisticsConfig;
    }

    public long getCurrentPosition() {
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

    public long getDuration() {
        return mDuration;
    }

    /**
     * Uses the qualified name StatisticsEvent.Type, which resolves to the same constant the other
     * events reach by the short name Type.
     */
    @Override
    public int getType()
    {
        return StatisticsEvent.Type.ON_PROGRESS;
    }
}
