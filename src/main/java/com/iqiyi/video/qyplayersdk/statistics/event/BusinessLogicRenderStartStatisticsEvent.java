/*
 * Signals that business-logic rendering has started, with type code 2700. It optionally carries a
 * statistics config for the consumer.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

public class BusinessLogicRenderStartStatisticsEvent implements StatisticsEvent
{
    private QYPlayerStatisticsConfig mStatisticsConfig;

    /**
     * With this constructor the config stays null, so getStatisticsConfig returns null. Consumers
     * must handle that case.
     */
    public BusinessLogicRenderStartStatisticsEvent()
    {
    }

    public QYPlayerStatisticsConfig getStatisticsConfig()
    {
        return mStatisticsConfig;
    }

    public BusinessLogicRenderStartStatisticsEvent(QYPlayerStatisticsConfig config)
    {
        mStatisticsConfig = config;
    }

    @Override
    public int getType()
    {
        return Type.BUSINESS_LOGIC_RENDER_START;
    }

    @Override
    public String toString()
    {
        return "BusinessLogicRenderStartStatisticsEvent";
    }
}
