/*
 * Gathers the card holders a card page is showing and turns each into a card-show statistics
 * provider. doCollect takes the holder from CardShowEventData when the event carries one.
 * Otherwise it walks the adapter's visible rows, skipping rows flagged for manual pingback,
 * holders that fail validateCardHolder and cards for which sendSecionShowByItem returns true.
 * createProvider attaches the adapter's ads client and pingback extras, and createOptions uses a
 * one-shot policy.
 */
package org.velreren.android.analytics.card.v3.collectors;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.analytics.card.v3.CardShowEventData;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.card.v3.providers.CardV3CardShowProvider;
import org.velreren.android.analytics.collectors.SimpleStatisticsCollector;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.OneShotPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.exception.SimpleExceptionReporter;

/**
 * CardV3卡片展示事件的收集器 <br/>
 * 用于收集当前用户可见的卡，并发送卡展示的埋点
 */
public class CardShowCollector extends SimpleStatisticsCollector<CardModelHolder> {
    /**
     * Page whose adapter, visible positions and cached page are read; the constructors only store
     * it.
     */
    protected ICardV3Page mCardPage;

    public CardShowCollector(@NonNull ICardV3Page page) {
        mCardPage = page;
    }

    /**
     * Same as the one-argument constructor, but hands the provider factory to the superclass.
     */
    public CardShowCollector(@NonNull ICardV3Page page,
                             @NonNull IProviderFactory<CardModelHolder> factory) {
        super(factory);
        mCardPage = page;
    }

    /**
     * Subclasses can tighten this to reject more holders; the base only rejects null.
     */
    protected boolean validateCardHolder(CardModelHolder holder) {
        return holder != null;
    }

    /**
     * 只有有效的holder才返回，否则不返回
     *
     * @param rowModel row
     * @return CardModelHolder
     */
    private CardModelHolder getCardFromViewModel(AbsRowModel rowModel) {
        // A null row, or one flagged manualCardShowPingback, gives null, as does a holder that
        // fails validateCardHolder.
        if (rowModel == null || rowModel.manualCardShowPingback()) {
            return null;
        } else {
            CardModelHolder holder = rowModel.getCardHolder();
            return validateCardHolder(holder) ? holder : null;
        }
    }

    /**
     * 收集可见的卡的数据
     */
    @NonNull
    @Override
    protected List<CardModelHolder> doCollect(int type, @Nullable AnalyticsEventData data, @Nullable EventParameter parameter) {
        List<CardModelHolder> dataList;

        // With no adapter the result is a new empty mutable list rather than a shared empty one.
        if (mCardPage.getCardAdapter() == null) {
            // 没有adapter，返回空数据
            dataList = new ArrayList<>(1);

        } else {
            dataList = new ArrayList<>();
            // A holder from event data is added as given, without the manual-pingback, validation
            // or per-item checks applied to visible rows.
            if (data instanceof CardShowEventData) {
                // 从eventData中来
                dataList.add(((CardShowEventData) data).mCardModelHolder);
            } else {
                // 否则自己遍历收集
                try {
                    List<AbsRowModel> visibleModelList =
                            mCardPage.getCardAdapter()
                                    .getVisibleModelList(mCardPage.getAdapterFirstVisiblePosition(),
                                            mCardPage.getAdapterLastVisiblePosition());

                    if (visibleModelList != null && !visibleModelList.isEmpty()) {
                        for (AbsRowModel rowModel : visibleModelList) {
                            CardModelHolder holder = getCardFromViewModel(rowModel);
                            // Besides null holders, cards for which sendSecionShowByItem returns
                            // true are left out of the list.
                            if (holder != null && !CardV3StatisticUtils.sendSecionShowByItem(holder.getCard())) {
                                // 取出有效的格式
                                dataList.add(holder);
                            }
                        }
                    }
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    // On a null pointer or index error the list keeps the holders added before the
                    // failure, so doCollect returns partial results instead of throwing; the log
                    // line is written only when CardContext reports debug.
                    if (CardContext.isDebug()) {
                        CardLog.e("QYAnalytics.Tag", e);
                    }

                    // The report carries the first cached page's text, or a fixed placeholder when
                    // there is none; any error while reporting is swallowed so it cannot replace
                    // the collected result.
                    try {
                        Page page = mCardPage.getFirstCachePage();
                        SimpleExceptionReporter.prepare()
                                .setModule("analytics")
                                .setLevel(1)
                                .setTag("cardv3_card_show_collector_failure")
                                .setProportion(100, 100)
                                .setDetail(page != null ? page.toString() : "unknown-page")
                                .setThrowable(e, true)
                                .report();
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        return dataList;
    }

    @Override
    public IStatisticsProvider createProvider(@NonNull CardModelHolder cardModelHolder, Bundle extraParameters) {
        ICardAdapter adapter = mCardPage.getCardAdapter();
        // A null adapter yields a provider with a null ads client and null extras instead of an
        // exception.
        IAdsClientV3 adsClient = adapter != null ? adapter.getAdsClient() : null;
        PingbackExtra pingbackExtra = adapter != null ? adapter.getPingbackExtras() : null;
        return new CardV3CardShowProvider(cardModelHolder, adsClient, pingbackExtra);
    }

    @Nullable
    @Override
    protected PingbackOptions createOptions() {
        // The one-shot policy applies to every card show this collector produces.
        return new PingbackOptions.Builder()
                // 当前，CardShow只发送一次
                .setPolicy(new OneShotPolicy())
                .build();
    }
}
