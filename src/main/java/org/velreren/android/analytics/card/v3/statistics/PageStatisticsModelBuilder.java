/*
 * Supplies a pooled builder whose only initWith override takes page statistics, copying s_docids
 * into mPingbackModel when non-empty and then handing the page to the base class.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class PageStatisticsModelBuilder extends CardV3StatisticsModelBuilder<PageStatisticsModelBuilder>  {

    private static final Pools.Pool<PageStatisticsModelBuilder> BUILDER_POOL = new Pools.SynchronizedPool<>(5);

    @Override
    protected String getT() {
        return "22";
    }

    @NonNull
    @Override
    protected Pools.Pool<PageStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected PageStatisticsModelBuilder self() {
        return this;
    }

    private PageStatisticsModelBuilder() {}

    /**
     * Pooled instances are reused, so init() runs on every builder, new or reused, before it is
     * returned.
     */
    public static PageStatisticsModelBuilder acquire() {
        PageStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if(builder == null) {
            builder = new PageStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    @Override
    public PageStatisticsModelBuilder initWith(PageStatistics pageStatistics) {
        // A null page or empty s_docids leaves the existing s_docids untouched; the base class is
        // called in both cases.
        if(pageStatistics != null) {
            if(!PingbackUtils.isEmpty(pageStatistics.s_docids)) {
                mPingbackModel.s_docids = pageStatistics.s_docids;
            }
        }

        return super.initWith(pageStatistics);
    }


}
