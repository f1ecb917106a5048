/*
 * Reports the end of a playback session together with extra detail, under END_PLAY_VIDEO_EXT_INFO
 * (2300). It holds the same data as EndPlayVideoStatisticsEvent plus a retry count. All values are
 * fixed in the constructor and exposed through getters. Duration, SDK cost and error code have no
 * getters, so readers see them only through toString.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class EndPlayVideoExtStatisticsEvent implements StatisticsEvent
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
    private int                       mRetryCount;
    private boolean                   mMovieStarted;
    private boolean                   isFinished;

    /**
     * The argument order differs from the field order: config comes after realPlayDuration, and
     * retryCount comes last, after waitDuration. position, duration and realPlayDuration are
     * adjacent longs, so a reordering mistake compiles and yields wrong durations.
     */
    public EndPlayVideoExtStatisticsEvent(PlayerInfo playerInfo,
            long position, long duration, long realPlayDuration,
            QYPlayerStatisticsConfig config, boolean movieStarted, long sdkCostMillis,
            boolean isSuccess, String errorCode,
            BigCorePingbackListener extraInfo,
            boolean isFinished, long waitDuration,
            int retryCount)
    {
        this.mPlayerInfo = playerInfo;
        this.mCurrentPosition = position;
        this.mDuration = duration;
        this.mRealPlayDuration = realPlayDuration;
        this.mStatisticsConfig = config;
        this.mMovieStarted = movieStarted;
        this.mSdkCostMillis = sdkCostMillis;
        // This is the only value this class carries beyond the plain end event, and getRetryCount
        // returns it as given.
        this.mRetryCount = retryCount;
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

    public int getRetryCount() {
        return mRetryCount;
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

    public boolean isMovieStarted() {
        return mMovieStarted;
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public String toString()
    {
        // The label printed here is the non-Ext class name, so log lines alone do not show which
        // of the two end events was sent. getType tells them apart.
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
        // 2300 differs from END_PLAY_VIDEO_V2 (2800). A consumer can therefore route the extended
        // event separately from the plain end event.
        return Type.END_PLAY_VIDEO_EXT_INFO;
    }
}
