/*
 * Captures everything known when the movie actually starts playing (ON_MOVIE_START_V2, 800). This
 * includes player info, bitrate, audio track, subtitle, the start timestamp, movie metadata, play
 * mode, SDK cost, a data count, the extra-info listener, video info and the config. All twelve
 * values are set once in the constructor, and each has a getter, so consumers pull only what they
 * need. No setter exists, so the snapshot cannot change after it is built.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

public class OnMovieStartStatisticsEvent implements StatisticsEvent
{
    private PlayerInfo        mPlayerInfo;
    private QYPlayerStatisticsConfig mStatisticsConfig;
    private BitRateInfo       mBitRateInfo;
    private AudioTrackInfo    mAudioTrackInfo;
    private Subtitle          mSubtitle;
    /**
     * This stays a long timestamp while playMode and dataCount are ints. Passing an int where this
     * parameter goes still compiles through widening.
     */
    private long              mPlayStartTime;
    private MovieJsonEntity   mMovieJson;
    private int               mPlayMode;
    private long              mSdkCostMillis;
    private int               mDataCount;
    private BigCorePingbackListener mExtraInfo;
    private QYVideoInfo       mVideoInfo;

    /**
     * The parameter order is not the field order: config comes last and playStartTime comes before
     * movieJson. Ints and longs alternate from playStartTime to dataCount, so a shifted argument
     * can widen silently instead of failing to compile.
     */
    public OnMovieStartStatisticsEvent(PlayerInfo playerInfo,
                                       BitRateInfo bitRateInfo,
                                       AudioTrackInfo audioTrackInfo,
                                       Subtitle subtitle,
                                       long playStartTime,
                                       MovieJsonEntity movieJson,
                                       int playMode,
                                       long sdkCostMillis,
                                       int dataCount,
                                       BigCorePingbackListener extraInfo,
                                       QYVideoInfo videoInfo,
                                       QYPlayerStatisticsConfig config) {

        this.mPlayerInfo = playerInfo;
        this.mBitRateInfo = bitRateInfo;
        this.mAudioTrackInfo = audioTrackInfo;
        this.mSubtitle = subtitle;
        this.mMovieJson = movieJson;
        this.mPlayMode = playMode;
        this.mPlayStartTime = playStartTime;
        this.mSdkCostMillis = sdkCostMillis;
        this.mDataCount = dataCount;
        this.mExtraInfo = extraInfo;
        this.mVideoInfo = videoInfo;
        this.mStatisticsConfig = config;
    }

    public AudioTrackInfo getAudioTrackInfo()
    {
        return mAudioTrackInfo;
    }

    public BitRateInfo getBitRateInfo()
    {
        return mBitRateInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig()
    {
        return mStatisticsConfig;
    }

    public Subtitle getSubtitle()
    {
        return mSubtitle;
    }

    public int getPlayMode()
    {
        return mPlayMode;
    }

    public long getPlayStartTime()
    {
        return mPlayStartTime;
    }

    public long getSdkCostMillis()
    {
        return mSdkCostMillis;
    }

    public MovieJsonEntity getMovieJson() {
        return mMovieJson;
    }

    public PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public QYVideoInfo getVideoInfo()
    {
        return mVideoInfo;
    }

    public BigCorePingbackListener getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Returned exactly as passed to the constructor. Nothing here counts or checks it.
     */
    public int getDataCount() { return mDataCount; }

    @Override
    public String toString()
    {
        // Prints empty braces regardless of content, so logs show only the class name.
        return "OnMovieStartStatisticsEvent{" +
                '}';
    }

    @Override
    public int getType()
    {
        return Type.ON_MOVIE_START_V2;
    }
}
