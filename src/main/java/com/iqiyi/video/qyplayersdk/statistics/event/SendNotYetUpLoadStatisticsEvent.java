/*
 * Asks statistics to send records not yet uploaded (type 100). It carries no data.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public class SendNotYetUpLoadStatisticsEvent implements StatisticsEvent
{

    @Override
    public String toString()
    {
        return "SendNotYetUpLoadStatisticsEvent{}";
    }

    @Override
    public int getType()
    {
        return Type.SEND_NOT_YET_UPLOAD_V2;
    }
}
