/*
 * Builds a pooled show pingback for a single block inside a section: card statistics set the
 * position-based r_usract and show type, and a block list contributes only its first element,
 * wrapped in a one-item list for assembleForShowStatistics. Both overloads write into
 * mPingbackModel and then call the base class.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class SectionBlockStatisticsModelBuilder extends CardV3StatisticsModelBuilder<SectionBlockStatisticsModelBuilder> {

    private static final Pools.Pool<SectionBlockStatisticsModelBuilder> BUILDER_POOL = new Pools.SynchronizedPool<>(5);

    @Override
    protected String getT() {
        return "21";
    }

    @NonNull
    @Override
    protected Pools.Pool<SectionBlockStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected SectionBlockStatisticsModelBuilder self() {
        return this;
    }

    private SectionBlockStatisticsModelBuilder() {}

    public static SectionBlockStatisticsModelBuilder acquire() {
        SectionBlockStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if(builder == null) {
            builder = new SectionBlockStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    @Override
    public SectionBlockStatisticsModelBuilder initWith(int position, CardStatistics cardStatistics) {
        if(cardStatistics != null) {
            // Position 0 takes r_show_usract from the card; any other position becomes its
            // one-based text, so position 2 yields "3". Both this and r_type are overwritten even
            // when the card's values are null.
            mPingbackModel.r_usract = position == 0 ? cardStatistics.r_show_usract : String.valueOf((position + 1));
            mPingbackModel.r_type = cardStatistics.r_show_type;

            // These three are copied only when non-empty, keeping any earlier value otherwise.
            if(!PingbackUtils.isEmpty(cardStatistics.bstp)) {
                mPingbackModel.bstp = cardStatistics.bstp;
            }
            if(!PingbackUtils.isEmpty(cardStatistics.s_itype)) {
                mPingbackModel.s_itype = cardStatistics.s_itype;
            }
            if(!PingbackUtils.isEmpty(cardStatistics.s_docids)) {
                mPingbackModel.s_docids = cardStatistics.s_docids;
            }
        }

        return super.initWith(position, cardStatistics);
    }

    @Override
    public SectionBlockStatisticsModelBuilder initWith(List<? extends BlockStatistics> statiscitcsList) {
        if(statiscitcsList != null && !statiscitcsList.isEmpty()) {
            BlockStatistics blockStatistics= statiscitcsList.get(0);
            if(blockStatistics != null) {
                parseStatistics(blockStatistics);
                assembleForShowStatistics(mPingbackModel, Collections.<BlockStatistics>singletonList(blockStatistics));
                // Assigned after assembleForShowStatistics and with no emptiness check, so the
                // block's s_docids, even null, is the last value written here, unlike the card
                // overload which skips empty ones.
                mPingbackModel.s_docids = blockStatistics.s_docids;
            }
            return super.initWith(statiscitcsList);
        }

        return this;
    }

    @Override
    protected boolean isPbStrHighPriority(@Nullable BaseStatistics data) {
        // True only for BlockStatistics instances; null and other statistics types give false.
        return data instanceof BlockStatistics;
    }

}
