/*
 * Marks that playback stopped (type 2000). It carries no data.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public class OnStoppedStatisticsEvent implements StatisticsEvent
{

    @Override
    public String toString()
    {
        return "OnStoppedStatisticsEvent{}";
    }

    @Override
    public int getType()
    {
        return Type.ON_STOP_V2;
    }
}
