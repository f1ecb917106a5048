/*
 * Reports the end of a playback session under END_PLAY_VIDEO_V2 (2800). It carries the final
 * position, real play time, wait time, success flag, the finished flag, the extra-info listener
 * and the config. Every value is set in the constructor and only read afterwards. Duration, SDK
 * cost, error code and the movie-started flag have no getters; only toString prints them.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class EndPlayVideoStatisticsEvent implements StatisticsEvent
{
    private PlayerInfo                mPlayerInfo;
    private QYPlayerStatisticsConfig  mStatisticsConfig;
    private BigCorePingbackListener   mExtraInfo;
    private long                      mCurrentPosition;
    private long                      mDuration;
    private long                      mRealPlayDuration;
    private long                      mWaitDuration;
    private long                      mSdkCostMillis;
    private boolean                   isSuccess;
    private String                    mErrorCode;
    private boolean                   mMovieStarted;
    private boolean                   isFinished;

    /**
     * There are three adjacent longs (position, duration, realPlayDuration) and two more longs
     * further on (sdkCostMillis, waitDuration). Callers must match this exact order, because a
     * swap compiles cleanly. errorCode is a String here, while the prepared event uses an int.
     */
    public EndPlayVideoStatisticsEvent(PlayerInfo playerInfo, long position, long duration, long realPlayDuration,
        QYPlayerStatisticsConfig config, boolean movieStarted, long sdkCostMillis,
        boolean isSuccess, String errorCode, BigCorePingbackListener extraInfo,
        boolean isFinished, long waitDuration)
    {
        this.mPlayerInfo = playerInfo;
        this.mCurrentPosition = position;
        this.mDuration = duration;
        this.mRealPlayDuration = realPlayDuration;
        this.mStatisticsConfig = config;
        this.mMovieStarted = movieStarted;
        this.mSdkCostMillis = sdkCostMillis;
        this.isSuccess = isSuccess;
        this.mErrorCode = errorCode;
        this.mExtraInfo = extraInfo;
        this.isFinished = isFinished;
        this.mWaitDuration = waitDuration;
    }

    public long getWaitDuration() {
        return mWaitDuration;
    }

    public boolean isSuccess() {
        return isSuccess;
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

    public BigCorePingbackListener getExtraInfo()
    {
        return mExtraInfo;
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public String toString()
    {
        // This is the only place duration, SDK cost, the error code and movieStarted can be read.
        // For example, position 5000, duration 60000, real 4800, started true, cost 300 and code
        // null print as mCurrentPlayPosition=5000, mDuration=60000, mRealPlayDuration=4800,
        // movieStarted=true, sdkCostMillions=300, mErrorCode=null.
        return "EndPlayVideoStatisticsEvent{" +
                "mCurrentPlayPosition=" + mCurrentPosition +
                ", mDuration=" + mDuration +
                ", mRealPlayDuration=" + mRealPlayDuration +
                ", movieStarted=" + mMovieStarted +
                ", sdkCostMillions=" + mSdkCostMillis +
                ", mErrorCode=" + mErrorCode +
                '}';
    }

    @Override
    public int getType()
    {
        return Type.END_PLAY_VIDEO_V2;
    }
}
