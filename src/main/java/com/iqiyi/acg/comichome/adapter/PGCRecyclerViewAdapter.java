/*
 * Holds the home PGC feed list: a fresh head page goes in front of the cards and later pages go at
 * the end. Each prepended page is preprocessed, normalized and decorated before insertion, while
 * appended pages are only normalized. headCount and firstLoad carry state between prepends, so
 * each prepend after the first drops the previous head before inserting.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.utils.CHCardUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 首页-PGC
 */

public class PGCRecyclerViewAdapter extends BaseRecommendRecyclerViewAdapter {

    /**
     * Size of the last prepended page; it is read only after firstLoad turns false, so the initial
     * value is never used as an index.
     */
    private int headCount = Integer.MIN_VALUE;
    private boolean firstLoad = true;

    public PGCRecyclerViewAdapter(Context context, AbsViewHolder.Callback callback) {
        super(context, callback);
    }

    @Override
    public void prependPageData(List<CHCardBean.PageBodyBean> cards) {
        if (CollectionUtils.isEmpty((Collection<?>) cards))
            return;
        if (!firstLoad)
            removeHeadPage();
        // This is saved before preprocessing, so it counts the cards as received.
        headCount = cards.size();
        preprocessPage(cards);
        decorateCards(cards);
        mRecommendBeans.addAll(0, cards);
        firstLoad = false;
        notifyDataSetChanged();
    }

    @Override
    public void appendPageData(List<CHCardBean.PageBodyBean> cards) {
        int preSize = mRecommendBeans.size();
        normalizeCards(cards);
        if (!CollectionUtils.isEmpty((Collection<?>) cards)) {
            mRecommendBeans.addAll(cards);
        }
        // Comparing sizes means an empty or emptied page sends no notify; for example, 10 items
        // plus 5 cards notifies 5 inserted at position 10.
        if (mRecommendBeans.size() != preSize)
            notifyItemRangeInserted(preSize, cards.size());
    }

    private void preprocessPage(List<CHCardBean.PageBodyBean> cards) {
        CHCardUtils.preprocessCards(cards);
        normalizeCards(cards);
    }

    private void normalizeCards(List<CHCardBean.PageBodyBean> cards) {
        CHCardUtils.normalizeCardList(cards);
    }

    private void decorateCards(List<CHCardBean.PageBodyBean> cards) {
        CHCardUtils.decorateCardList(cards);
    }

    // Drops the first item and everything past the previously prepended page
    private void removeHeadPage() {
        removeFirstItem();
        if (headCount <= mRecommendBeans.size())
            mRecommendBeans.subList(headCount, mRecommendBeans.size()).clear();
    }

    private void removeFirstItem() {
        Iterator<CHCardBean.PageBodyBean> it = mRecommendBeans.iterator();
        if (it.hasNext()) {
            it.next();
            it.remove();
        }
    }

}
