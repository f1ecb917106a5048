/*
 * Adapter for the home page that removes business type 3 entries from each card before the cards
 * are stored. setPageBodyBeanList replaces the whole list and forces a full redraw.
 * addPageBodyBeanList appends cards and reports only the inserted range. The first replacement is
 * stored as it is. Every later replacement first goes through HomeCardProcessor.clearPageBody.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.acg.comichome.utils.HomeCardProcessor;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

/**
 * 用于首页
 */
public class HomeCardViewAdapter extends BaseRecommendRecyclerViewAdapter {

    /**
     * Set to false by the first non-empty replace, so clearPageBody runs from the second replace
     * onward.
     */
    private boolean isFirstLoad = true;

    public HomeCardViewAdapter(Context context, AbsViewHolder.CardActionCallback listener,
                               AbsViewHolder.BlockEventListener headListener,
                               AbsViewHolder.AdContainerListener adContainerListener) {
        super(context, listener, headListener, adContainerListener);
    }

    @Override
    public void setPageBodyBeanList(List<CHCardBean.PageBodyBean> beans) {
        beans = filterBlocks(beans);
        // An empty result returns before the old list is cleared, so the current content stays on
        // screen.
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }
        if (!isFirstLoad) {
            HomeCardProcessor.clearPageBody(beans);
        }

        // The cards are cleared and refilled in the same list, not swapped for a new one, then the
        // whole list is redrawn.
        clearPageBodyBeanList();
        isFirstLoad = false;
        mPageBodyBeanList.addAll(beans);
        notifyDataSetChanged();
    }

    private void clearPageBodyBeanList() {
        if (mPageBodyBeanList != null) {
            mPageBodyBeanList.clear();
        }
    }

    @Override
    public void addPageBodyBeanList(List<CHCardBean.PageBodyBean> beans) {
        beans = filterBlocks(beans);
        // The old size is read before appending, so it is where the insert starts; e.g. 10
        // existing cards and 4 new ones report a range from 10 to 13.
        int itemCount = mPageBodyBeanList.size();
        if (!CollectionUtils.isEmpty(beans)) {
            mPageBodyBeanList.addAll(beans);
            notifyItemRangeInserted(itemCount, beans.size());
        }
    }

    @Override
    public void refreshResult(List<CHCardBean.PageBodyBean> beans, SmartCardResult result) {
        super.refreshResult(beans, result);
    }

    /**
     * 在setData/addData时统一去除业务类型为3的数据
     */
    private List<CHCardBean.PageBodyBean> filterBlocks(List<CHCardBean.PageBodyBean> beans) {
        // Only body entries inside each card are dropped, never whole cards, and the bean objects
        // are changed in place.
        if (CollectionUtils.isEmpty(beans)) { return beans; }
        // The selector keeps an entry when its blockData.business is anything other than 3.
        CollectionUtils.ListMapSelector<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean, Boolean> selector = bodyDataBean -> (bodyDataBean.blockData.business != 3);
        for (CHCardBean.PageBodyBean pageBodyBean : beans) {
            if (pageBodyBean == null) { continue; }
            if (pageBodyBean.cardBody == null) { continue; }
            if (CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)) { continue; }
            pageBodyBean.cardBody.bodyData = CollectionUtils.filter(pageBodyBean.cardBody.bodyData, selector);
        }
        return beans;
    }
}
