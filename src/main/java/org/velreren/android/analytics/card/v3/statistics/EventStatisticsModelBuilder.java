/*
 * Fills a pooled pingback model from card, block or event statistics, each initWith overload
 * copying its click fields into mPingbackModel and then, except for the list overload, deferring
 * to the base class. Builders come from acquire(), which reuses a pooled instance or creates one
 * and calls init() on either before handing it out.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class EventStatisticsModelBuilder extends CardV3StatisticsModelBuilder<EventStatisticsModelBuilder> {

    private static final Pools.Pool<EventStatisticsModelBuilder> BUILDER_POOL = new Pools.SynchronizedPool<>(5);

    @NonNull
    @Override
    protected EventStatisticsModelBuilder self() {
        return this;
    }

    @NonNull
    @Override
    protected Pools.Pool<EventStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    @Override
    protected String getT() {
        return "20";
    }

    private EventStatisticsModelBuilder() {}

    public static EventStatisticsModelBuilder acquire() {
        EventStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if(builder == null) {
            builder = new EventStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    @Override
    public EventStatisticsModelBuilder initWith(int position, CardStatistics cardStatistics) {
        if(cardStatistics != null) {
            if(!PingbackUtils.isEmpty(cardStatistics.r_click_usract)) {
                mPingbackModel.r_usract = cardStatistics.r_click_usract;
            }

            if(!PingbackUtils.isEmpty(cardStatistics.r_click_type)) {
                mPingbackModel.r_type = cardStatistics.r_click_type;
            }
        }

        return super.initWith(position, cardStatistics);
    }

    @Override
    public EventStatisticsModelBuilder initWith(List<? extends BlockStatistics> statiscitcsList) {
        // Only the first block is read, and this overload never calls super.initWith: the base
        // class sees the list only through parseStatistics and assembleForActionStatisitics. A
        // null or empty list, or a null first element, leaves the model unchanged.
        if(statiscitcsList != null && !statiscitcsList.isEmpty()) {
            BlockStatistics blockStatistics= statiscitcsList.get(0);
            if(blockStatistics != null) {
                parseStatistics(blockStatistics);
                assembleForActionStatisitics(mPingbackModel, blockStatistics);
            }
        }

        return this;
    }

    @Override
    public EventStatisticsModelBuilder initWith(EventStatistics eventStatistics) {
        // Only r_click_usract is taken from an event, and only when non-empty; r_type keeps
        // whatever earlier calls set.
        if(eventStatistics != null) {
            if(!PingbackUtils.isEmpty(eventStatistics.r_click_usract)) {
                mPingbackModel.r_usract = eventStatistics.r_click_usract;
            }
        }

        return super.initWith(eventStatistics);
    }

    @Override
    protected boolean isPbStrHighPriority(@Nullable BaseStatistics data) {
        return data instanceof EventStatistics;
    }



}
