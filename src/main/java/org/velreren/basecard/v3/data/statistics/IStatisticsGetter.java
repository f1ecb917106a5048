/*
 * Groups getter interfaces that let an object hand out its statistics. Each fixes the generic type
 * to one of the four statistics classes, so callers receive it without casting.
 */
package org.velreren.basecard.v3.data.statistics;

/**
 * 获取对应Statistics信息的接口
 */

public interface IStatisticsGetter {

    interface IBaseStatisticsGetter<T extends BaseStatistics> {
        T getStatistics();
    }

    interface IPageStatisticsGetter extends IBaseStatisticsGetter<PageStatistics> {
    }

    interface ICardStatisticsGetter extends IBaseStatisticsGetter<CardStatistics> {

    }

    interface IBlockStatisticsGetter extends IBaseStatisticsGetter<BlockStatistics> {

    }

    interface IEventStatisticsGetter extends IBaseStatisticsGetter<EventStatistics> {

    }
}
