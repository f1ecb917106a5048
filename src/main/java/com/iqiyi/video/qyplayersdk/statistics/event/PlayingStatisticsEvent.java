package com.iqiyi.video.qyplayersdk.statistics.event;

/**
 * The play went on (the Playing state): what plays, the ad or the main video, and on which core.
 */
public class PlayingStatisticsEvent implements StatisticsEvent
{
    private final int mVideoType;
    private final int mPlayerType;

    public PlayingStatisticsEvent(int videoType, int playerType)
    {
        mVideoType = videoType;
        mPlayerType = playerType;
    }

    @Override
    public String toString()
    {
        return "PlayingStatisticsEvent{videoType=" + mVideoType + ", playerType=" + mPlayerType + "}";
    }

    @Override
    public int getType()
    {
        return Type.ON_PLAYING_V2;
    }
}
