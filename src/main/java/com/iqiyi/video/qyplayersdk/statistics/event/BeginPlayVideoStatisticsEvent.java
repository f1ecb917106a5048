/*
 * Carries the context of a playback start to statistics consumers that switch on
 * BEGIN_PLAY_VIDEO_V2 (200). It bundles the play request, player info, device and passport
 * adapters, the extra-info listener, play-style data and the video key. The constructor fills all
 * fields once and no setters exist, so a consumer reads the same values however many times it
 * asks.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.PlayStyleInfo;

import org.teldetix.video.mode.PlayData;

public class BeginPlayVideoStatisticsEvent implements StatisticsEvent
{
    private PlayData                mPlayData;
    private PlayerInfo              mPlayerInfo;
    private boolean                 mIsLocal;
    private DeviceInfoProvider      mPlayerAdapter;
    private IPassportAdapter        mPassportAdapter;
    private int                     mSourceType;
    private int                     mIndex;
    private BigCorePingbackListener mExtraInfo;
    private boolean                 mIsFirst;
    private PlayStyleInfo           mVvData;
    private String                  mVideoKey;
    private QYPlayerStatisticsConfig mStatisticsConfig;

    /**
     * The startTime argument is not among the fields, so no getter returns it. sourceType and
     * index are adjacent ints, and isLocal and isFirst are booleans in different positions; a
     * swapped pair compiles without warning and only corrupts the reported values.
     */
    public BeginPlayVideoStatisticsEvent(PlayData playData, PlayerInfo playerInfo, long startTime, boolean isLocal,
        DeviceInfoProvider playerAdapter, IPassportAdapter passportAdapter, int sourceType, int index, BigCorePingbackListener extraInfo,
        boolean isFirst, PlayStyleInfo vvData, String encryptVideoKey, QYPlayerStatisticsConfig config)
    {
        mPlayData = playData;
        mPlayerInfo = playerInfo;
        mIsLocal = isLocal;
        mPlayerAdapter = playerAdapter;
        mPassportAdapter = passportAdapter;
        mSourceType = sourceType;
        mIndex = index;
        mExtraInfo = extraInfo;
        mIsFirst = isFirst;
        mVvData = vvData;
        // Stored as given. getVideoKey returns this value without any change.
        mVideoKey = encryptVideoKey;
        mStatisticsConfig = config;
    }

    public int getSourceType()
    {
        return mSourceType;
    }

    public DeviceInfoProvider getPlayerAdapter()
    {
        return mPlayerAdapter;
    }

    public IPassportAdapter getPassportAdapter()
    {
        return mPassportAdapter;
    }

    public PlayData getPlayData()
    {
        return mPlayData;
    }

    public PlayStyleInfo getVvData()
    {
        return mVvData;
    }

    public PlayerInfo getPlayerInfo()
    {
        return mPlayerInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig()
    {
        return mStatisticsConfig;
    }

    public BigCorePingbackListener getExtraInfo()
    {
        return mExtraInfo;
    }

    public int getIndex()
    {
        return mIndex;
    }

    public String getVideoKey()
    {
        return mVideoKey;
    }

    public boolean isLocal()
    {
        return mIsLocal;
    }

    public boolean isFirst()
    {
        return mIsFirst;
    }

    @Override
    public String toString()
    {
        // Always prints empty braces, whatever the field values, so logs cannot tell two
        // begin-play events apart.
        return "BeginPlayVideoStatisticsEvent{}";
    }

    @Override
    public int getType()
    {
        return Type.BEGIN_PLAY_VIDEO_V2;
    }

}
