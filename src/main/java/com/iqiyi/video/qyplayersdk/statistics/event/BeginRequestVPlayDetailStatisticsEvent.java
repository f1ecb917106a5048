/*
 * Marks the start of a play-detail request. It carries no data; consumers see only its type code,
 * 300.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public class BeginRequestVPlayDetailStatisticsEvent implements StatisticsEvent
{
    @Override
    public String toString()
    {
        return "BeginRequestVPlayDetailStatisticsEvent{}";
    }

    @Override
    public int getType()
    {
        return Type.BEGIN_REQUEST_VPLAY_DETAIL_V2;
    }

}
