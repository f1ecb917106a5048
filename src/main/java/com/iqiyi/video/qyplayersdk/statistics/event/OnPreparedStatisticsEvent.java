/*
 * Reports the result of player preparation (type 700): source type, player info, an int error code
 * with its message, and the time the preparation took. All values are fixed at construction, and
 * toString prints none of them.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public class OnPreparedStatisticsEvent implements StatisticsEvent
{
    private int             mSourceType;
    private PlayerInfo      mPlayerInfo;
    /**
     * An int here, whereas both end-of-play events store a String code. Converting between them is
     * up to the consumer.
     */
    private int             mErrorCode;
    private String          mErrorMessage;
    private long            mCostTime;

    public OnPreparedStatisticsEvent(int sourceType, PlayerInfo info, int errorCode, String errorMessage, long costTime)
    {
        mSourceType = sourceType;
        mPlayerInfo = info;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mCostTime = costTime;
    }

    public int getSourceType()
    {
        return mSourceType;
    }

    public long getCostTime()
    {
        return mCostTime;
    }

    public PlayerInfo getPlayerInfo()
    {
        return mPlayerInfo;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    @Override
    public String toString()
    {
        return "OnPreparedStatisticsEvent{}";
    }


    @Override
    public int getType()
    {
        return Type.ON_PREPARED_V2;
    }
}
