/*
 * Marks a playback pause (type 1000). Apart from its type code the event exposes no data, and its
 * string form is fixed.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.player.state.Pause;

public class OnPausedStatisticsEvent implements StatisticsEvent
{

    public OnPausedStatisticsEvent(Pause pause)
    {

    }

    @Override
    public String toString()
    {
        return "OnPausedStatisticsEvent{}";
    }

    @Override
    public int getType()
    {
        return Type.ON_PAUSE_V2;
    }
}
