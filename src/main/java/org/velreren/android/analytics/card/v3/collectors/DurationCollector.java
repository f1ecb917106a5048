/*
 * Builds page-duration statistics for a card page. doCollect checks that the adapter has page
 * session ids enabled, records that session id and any lifecycle duration, and picks one page from
 * event data, the first cached page or the first adapter row carrying a page. createProvider then
 * hands the page, duration, session id, the bstp string from the constructor and the adapter's
 * pingback extras to a duration provider. createOptions uses a repeatable policy.
 */
package org.velreren.android.analytics.card.v3.collectors;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.card.v3.PageShowData;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.card.v3.providers.CardV3PageDurationProvider;
import org.velreren.android.analytics.collectors.SimpleStatisticsCollector;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.eventdata.LifecycleEventParameter;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.RepeatablePolicy;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;

/**
 * 页面时长收集器
 */
public class DurationCollector extends SimpleStatisticsCollector<Page> {
    private final String mBstp;
    private final ICardV3Page mUIPage;
    /**
     * Session id from the last doCollect that passed its checks; null until then.
     */
    private String mUuid = null;
    /**
     * Last lifecycle duration seen; unlike the page-show collector it is not gated by config and
     * not reset after collection, so it keeps its value until another lifecycle parameter arrives.
     */
    private long mStayedTimeMillis = 0L;

    public DurationCollector(ICardV3Page mUIPage, String bstp) {
        this.mUIPage = mUIPage;
        mBstp = bstp;
    }

    @NonNull
    @Override
    protected List<Page> doCollect(int type, @Nullable AnalyticsEventData data, @Nullable EventParameter parameter) {
        List<Page> dataList;

        ICardAdapter adapter = mUIPage.getCardAdapter();
        // Collection needs an adapter with page session ids enabled and a page config; missing any
        // of them gives an empty list and leaves mUuid and the duration unchanged.
        if (adapter == null || !adapter.isPageSessionIdEnabled() || mUIPage.getPageConfig() == null) {
            dataList = Collections.emptyList();
        } else {
            mUuid = adapter.getPageSessionId();

            if (parameter instanceof LifecycleEventParameter) {
                mStayedTimeMillis = ((LifecycleEventParameter) parameter).getDuration();
            }

            // collect page
            Page target = null;
            // Event data is tried first; the first-page lookup only runs when it gives no page.
            if (data != null) {
                PageShowData pageShowData = data.get(PageShowData.class);
                if (pageShowData != null) {
                    target = pageShowData.page;
                }
            }

            if (target == null) {
                target = collectFirstPage();
            }

            if (target != null) {
                dataList = Collections.singletonList(target);
            } else {
                dataList = Collections.emptyList();
            }
        }

        return dataList;
    }

    @Nullable
    private Page collectFirstPage() {
        // The cache is always tried first, with no hook to skip it; when it is empty the first
        // adapter row with a page wins, e.g. rows [no page, P1, P2] give P1.
        Page page = mUIPage.getFirstCachePage();

        if (page == null) {
            List<IViewModel> modelList = mUIPage.getCardAdapter().getModelList();
            if (!CollectionUtils.isNullOrEmpty(modelList)) {
                for (IViewModel viewModel : modelList) {
                    Page p = CardV3StatisticUtils.getPageFromViewModel(viewModel);
                    if (p != null) {
                        page = p;
                        break;
                    }
                }
            }
        }

        return page;
    }

    @Override
    public IStatisticsProvider createProvider(@NonNull Page data, Bundle extraParameters) {
        ICardAdapter adapter = mUIPage.getCardAdapter();
        // The provider gets the session id and duration stored by the latest doCollect, so
        // doCollect has to run first for them to be current.
        PingbackExtra pingbackExtra = adapter != null ? adapter.getPingbackExtras() : null;
        return new CardV3PageDurationProvider(data, mStayedTimeMillis, mUuid, mBstp, pingbackExtra);
    }

    @Nullable
    @Override
    protected PingbackOptions createOptions() {
        // RepeatablePolicy here, unlike the one-shot policy of CardShowCollector, lets the
        // duration be sent more than once.
        return new PingbackOptions.Builder()
                // 目前，PageDuration重复发送
                .setPolicy(new RepeatablePolicy())
                .resetAfter(1002)
                .build();
    }
}
