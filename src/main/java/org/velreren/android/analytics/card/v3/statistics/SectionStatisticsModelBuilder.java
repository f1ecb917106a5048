/*
 * Builds a pooled show pingback for a whole section: card statistics set the position-based
 * r_usract, the show type and, when non-empty, bstp, s_itype and s_docids, while a block list is
 * passed whole to assembleForShowStatistics. Unlike the single-block builder it has no priority
 * override, and its list overload never reaches the base class.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class SectionStatisticsModelBuilder extends CardV3StatisticsModelBuilder<SectionStatisticsModelBuilder> {

    private static final Pools.Pool<SectionStatisticsModelBuilder> BUILDER_POOL = new Pools.SynchronizedPool<>(5);

    @Override
    protected String getT() {
        return "21";
    }

    @NonNull
    @Override
    protected Pools.Pool<SectionStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected SectionStatisticsModelBuilder self() {
        return this;
    }

    private SectionStatisticsModelBuilder() {}

    public static SectionStatisticsModelBuilder acquire() {
        SectionStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if(builder == null) {
            builder = new SectionStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    @Override
    public SectionStatisticsModelBuilder initWith(int position, CardStatistics cardStatistics) {
        if(cardStatistics != null) {
            // Position 0 keeps the card's r_show_usract; position 4 becomes "5". r_type is
            // replaced even when the card's r_show_type is null.
            mPingbackModel.r_usract = position == 0 ? cardStatistics.r_show_usract : String.valueOf((position + 1));
            mPingbackModel.r_type = cardStatistics.r_show_type;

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
    public SectionStatisticsModelBuilder initWith(List<? extends BlockStatistics> statiscitcsList) {
        // The whole list goes to assembleForShowStatistics rather than only its first block; a
        // null or empty list leaves the model unchanged, and this overload returns without calling
        // super.initWith.
        if(statiscitcsList != null && !statiscitcsList.isEmpty()) {
            assembleForShowStatistics(mPingbackModel, statiscitcsList);
        }

        return this;
    }

}
