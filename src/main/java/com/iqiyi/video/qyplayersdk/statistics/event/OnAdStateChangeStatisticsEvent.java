/*
 * Reports a change in advertising state (type 1300) with the ad break info and an ad duration.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;

public class OnAdStateChangeStatisticsEvent implements StatisticsEvent
{
    private AdBreakInfo mAdInfo;
    private int         mAdDuration;

    public OnAdStateChangeStatisticsEvent(AdBreakInfo adInfo, int duration)
    {
        mAdInfo = adInfo;
        mAdDuration = duration;
    }

    public AdBreakInfo getAdInfo()
    {
        return mAdInfo;
    }

    @Override
    public String toString()
    {
        // The duration has no getter and can be seen only through this string. The ad info appears
        // only through getAdInfo.
        return "OnAdStateChangeStatisticsEvent{" +
                "mAdDuration=" + mAdDuration +
                '}';
    }

    @Override
    public int getType()
    {
        return Type.ON_AD_STATE_CHANGE;
    }
}
