/*
 * Builds a pooled pingback model: acquire() hands out a reused or new builder after init(), and
 * the initWith overloads copy click fields from card statistics, or parse the first block of a
 * list, into the shared mPingbackModel before passing control to the base class.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class DurationStatisticsModelBuilder extends CardV3StatisticsModelBuilder<DurationStatisticsModelBuilder> {

    /**
     * Keeps at most five released builders, and acquire() gets null back once it is empty; the
     * synchronized pool lets several threads acquire at once.
     */
    private static final Pools.Pool<DurationStatisticsModelBuilder> BUILDER_POOL = new Pools.SynchronizedPool<>(5);

    @Override
    protected String getT() {
        return "30";
    }

    @NonNull
    @Override
    protected Pools.Pool<DurationStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected DurationStatisticsModelBuilder self() {
        return this;
    }

    private DurationStatisticsModelBuilder() {}

    public static DurationStatisticsModelBuilder acquire() {
        DurationStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if(builder == null) {
            builder = new DurationStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    @Override
    public DurationStatisticsModelBuilder initWith(int position, CardStatistics cardStatistics) {
        // Click fields are copied only when non-empty, so an empty card value leaves any earlier
        // value in place; a null card goes straight to the base class.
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
    public DurationStatisticsModelBuilder initWith(List<? extends BlockStatistics> statiscitcsList) {
        // Only the first block is read; a null or empty list returns without calling the base
        // class, while a null first element skips parsing but still reaches it.
        if(statiscitcsList != null && !statiscitcsList.isEmpty()) {
            BlockStatistics blockStatistics= statiscitcsList.get(0);
            if(blockStatistics != null) {
                parseStatistics(blockStatistics);
                assembleForActionStatisitics(mPingbackModel, blockStatistics);
            }
            return super.initWith(statiscitcsList);
        }

        return this;
    }



}
