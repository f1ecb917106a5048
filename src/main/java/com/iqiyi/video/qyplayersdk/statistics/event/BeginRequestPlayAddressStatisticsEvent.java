/*
 * Marks the start of a play-address request. It carries no data; consumers see only its type code,
 * 500.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public class BeginRequestPlayAddressStatisticsEvent implements StatisticsEvent
{

    @Override
    public String toString()
    {
        return "BeginRequestPlayAddressStatisticsEvent{}";
    }

    @Override
    public int getType()
    {
        return Type.BEGIN_REQUEST_PLAY_ADDRESS_V2;
    }

}
