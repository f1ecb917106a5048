/*
 * Chooses which Page objects a card page's page-show statistics are built from, and keeps the page
 * stay duration that goes into each page-show provider. doCollect reads the page config and may
 * record a duration from a lifecycle parameter. It then picks a target page from the event data
 * or, failing that, from the first cached page or the first adapter row that carries one;
 * subclasses steer these steps through the shouldCollect hooks. createProvider pairs each
 * collected page with the stored duration and the adapter's pingback extras, and onCollectionDone
 * clears the duration so a later collection does not reuse it.
 */
package org.velreren.android.analytics.card.v3.collectors;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.card.v3.PageShowData;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.card.v3.policy.AlwaysSentOnEventPolicy;
import org.velreren.android.analytics.card.v3.providers.CardV3PageShowProvider;
import org.velreren.android.analytics.collectors.MultiCategoryStatisticsCollector;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.eventdata.LifecycleEventParameter;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.OneShotPolicy;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

abstract class AbstractV3PageShowCollector<T extends ICardV3Page> extends MultiCategoryStatisticsCollector<Page> {
    /**
     * The card page being measured; it is set once in the constructor, and every collect and
     * provider call reads its config, adapter and visible range from it.
     */
    protected T mUIPage;
    /**
     * 页面停留时间
     */
    private long mStayedTimeMillis = 0L;

    AbstractV3PageShowCollector(T page) {
        mUIPage = page;
    }

    @Override
    public boolean isReady() {
        // A page detached from its activity is not ready, so a null activity blocks collection
        // even though the page object exists.
        return mUIPage != null && mUIPage.getActivity() != null;
    }

    private void updatePageDuration(@NonNull BasePageConfig config, EventParameter parameter) {
        // Only a lifecycle parameter carries a duration, and it is kept only when the config asks
        // for the PV on leave; otherwise the previous value stays, which is zero after
        // onCollectionDone.
        if (parameter instanceof LifecycleEventParameter && config.sendPVOnLeave()) {
            mStayedTimeMillis = ((LifecycleEventParameter) parameter).getDuration();
        }
    }

    @Nullable
    private Page collectEventPage(AnalyticsEventData data) {
        if (data != null) {
            // Null data and data without a PageShowData entry both give null, which lets doCollect
            // fall back to the first page.
            PageShowData pageShowData = data.get(PageShowData.class);
            if (pageShowData != null) {
                return pageShowData.page;
            }
        }

        return null;
    }

    @Nullable
    private Page collectFirstPage() {
        // The cached page wins when allowed; otherwise the adapter's model list is scanned in
        // order and the first row that yields a Page is used, e.g. rows [no page, P1, P2] give P1.
        // A null or empty list leaves the result null.
        Page page = shouldCollectCachedPage() ? mUIPage.getFirstCachePage() : null;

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

    /**
     * 是否收集缓存中的第一个Page
     *
     * @return true 收集，false不收集
     */
    protected boolean shouldCollectCachedPage() {
        // Returning false makes collectFirstPage skip the cache and read only the adapter rows.
        return true;
    }

    /**
     * 是否从缓存或从adapter取第一个一个Page作为收集对象
     *
     * @param type      类型
     * @param data      数据
     * @param parameter 参数
     * @return true 收集，false不收集
     */
    protected boolean shouldCollectFirstPage(int type, @Nullable AnalyticsEventData data, @Nullable EventParameter parameter) {
        return true;
    }

    /**
     * 是否尝试从eventData中取Page作为收集对象
     *
     * @param type      类型
     * @param data      数据
     * @param parameter 参数
     * @return true 收集，false不收集
     */
    protected boolean shouldCollectEventPage(int type, @Nullable AnalyticsEventData data, @Nullable EventParameter parameter) {
        return true;
    }

    /**
     * 是否收集当前显示的所有page
     *
     * @param type      类型
     * @param data      数据
     * @param parameter 参数
     * @return true 收集，false不收集
     */
    protected boolean shouldCollectVisiblePages(int type, @Nullable AnalyticsEventData data, @Nullable EventParameter parameter) {
        // When true, the result lists the pages of the visible rows instead of the single target
        // page.
        return false;
    }

    @NonNull
    @Override
    protected List<Page> doCollect(int type, @Nullable AnalyticsEventData data, @Nullable EventParameter parameter) {
        List<Page> dataList;
        BasePageConfig pageConfig = mUIPage.getPageConfig();
        // Without config, activity or adapter there is nothing to read, so an immutable empty list
        // is returned and the stored duration is left untouched.
        if (pageConfig == null || mUIPage.getActivity() == null || mUIPage.getCardAdapter() == null) {
            dataList = Collections.emptyList();
        } else {
            // duration
            updatePageDuration(pageConfig, parameter);

            // collect page
            Page target = null;
            // Event data is tried first; the first-page lookup below only runs if it gave no page.
            if (shouldCollectEventPage(type, data, parameter)) {
                target = collectEventPage(data);
            }

            if (target == null && shouldCollectFirstPage(type, data, parameter)) {
                target = collectFirstPage();
            }

            // In this branch the list is built only from rows between the adapter's first and last
            // visible positions.
            if (shouldCollectVisiblePages(type, data, parameter)) {
                dataList = new ArrayList<>();
                // collect the data self
                List<AbsRowModel> visibleModelList =
                        mUIPage.getCardAdapter().getVisibleModelList(mUIPage.getAdapterFirstVisiblePosition(),
                                mUIPage.getAdapterLastVisiblePosition());
                // Rows are read in visible order, and a page shared by several rows is added once
                // because contains checks equality before add, e.g. rows from P1, P1, P2 give [P1,
                // P2].
                if (!CollectionUtils.isNullOrEmpty(visibleModelList)) {
                    for (AbsRowModel rowModel : visibleModelList) {
                        Page page = CardV3StatisticUtils.getPageFromViewModel(rowModel);
                        if (page != null) {
                            // dont contains theSame Page!
                            if (!dataList.contains(page)) {
                                dataList.add(page);
                            }
                        }
                    }
                }
            } else {
                // A single target gives an immutable one-element list; no target gives an
                // immutable empty list.
                if (target != null) {
                    dataList = Collections.singletonList(target);
                } else {
                    dataList = Collections.emptyList();
                }
            }
        }

        return dataList;
    }

    @Override
    @Nullable
    protected PingbackOptions createOptions(String key) {
        BasePageConfig config = mUIPage.getPageConfig();
        OneShotPolicy policy;
        // A config with refreshPV on uses AlwaysSentOnEventPolicy built with true and 2001; a null
        // config or refreshPV off falls back to OneShotPolicy. Both options are built with
        // resetAfter(1002).
        if (config != null && config.refreshPV()) {
            // 刷新硬切换，要更新PV
            policy = new AlwaysSentOnEventPolicy(true, 2001);
        } else {
            // 没有硬切换的PV采用OneShot，一次
            policy = new OneShotPolicy();
        }

        return new PingbackOptions.Builder()
                .setPolicy(policy)
                .resetAfter(1002)
                .build();
    }

    @Override
    public IStatisticsProvider createProvider(@NonNull Page data, Bundle extraParameters) {
        ICardAdapter adapter = mUIPage.getCardAdapter();
        // A null adapter gives a provider with null extras instead of an exception; the duration
        // passed is whatever doCollect last stored.
        PingbackExtra pingbackExtra = adapter != null ? adapter.getPingbackExtras() : null;
        return new CardV3PageShowProvider(data, mStayedTimeMillis, pingbackExtra);
    }

    @Override
    protected void onCollectionDone() {
        // Clearing here keeps one collection's duration from reaching the providers of the next
        // one.
        mStayedTimeMillis = 0;
    }
}
