/*
 * Supplies the page-show statistics for one page. The constructor stores the page and duration and
 * copies PingbackExtra values into the inherited bundle. The rtime getter exposes the duration,
 * and assembleStatistics builds the show pingback only when the page has statistics and
 * CardV3StatisticUtils allows a show pingback.
 */
package org.velreren.android.analytics.card.v3.providers;

import android.os.Bundle;
import androidx.annotation.NonNull;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.providers.AbstractStatisticsProvider;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;

/**
 * 提供页面显示的集合
 */
public class CardV3PageShowProvider extends AbstractStatisticsProvider {
    protected Page mPage;
    /**
     * Display time, reported as rtime only when positive.
     */
    protected long mDuration;

    public CardV3PageShowProvider(Page page, long duration) {
        this(page, duration, null);
    }

    public CardV3PageShowProvider(Page page, long duration, PingbackExtra extra) {
        mPage = page;
        mDuration = duration;
        if (extra != null && !extra.getValues().isEmpty()) {
            mBundle = new Bundle(extra.getValues());
        }
    }

    @StatisticsGetter(name = "rtime")
    public String getRtime() {
        // A duration of 0 or less yields null, so no rtime is reported; for example, 1500 becomes
        // "1500".
        return mDuration > 0 ? String.valueOf(mDuration) : null;
    }

    @Override
    protected IStatistics assembleStatistics(@NonNull final Bundle bundle) {
        // Requires mPage to be non-null; subclasses that may hold a null page override this
        // method.
        return mPage.getStatistics() != null &&
                CardV3StatisticUtils.shouldSendShowPingback(mPage) ?
                CardV3StatisticsAssembler.buildPageShowFromPage(mPage, bundle) : null;
    }
}
