/*
 * Extends the base home adapter for a recommendation feed in which each refresh prepends a fresh
 * batch and trims what was kept from the earlier one. Appended pages are only decorated and added
 * to the end. Incoming batches pass through CardDataUtils helpers before they reach the list.
 * insertedCount and firstLoad carry state from one refresh to the next. Like and follow changes
 * are written into the first block of matching 306 or 314 cards, and only likes are pushed to
 * visible holders, using a type 3 payload.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.PayLoadBean;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.Iterator;
import java.util.List;

public class RecommendRecyclerViewAdapter extends BaseHomeRecyclerViewAdapter {
    private int insertedCount = Integer.MIN_VALUE; //上一次刷新传入的数据条数，再次刷新时据此截断旧数据
    private boolean firstLoad = true; //是否第一次加载数据

    public RecommendRecyclerViewAdapter(Context context,
                                        AbsViewHolder.CardActionListener listener) {
        super(context, listener);
    }

    /**
     * Every 306 or 314 card whose first block id equals feedId is updated, not just the first
     * match. Cards with missing body data are skipped.
     */
    public void updateLikeStatus(String feedId, boolean liked, long likeCount) {
        if(TextUtils.isEmpty(feedId)) {
            return;
        }
        for(int i = 0; i < pageBodies.size(); i++) {
            CHCardBean.PageBodyBean pageBodyBean = pageBodies.get(i);
            if(pageBodyBean == null || pageBodyBean.cardBody == null) {
                continue;
            }
            if((pageBodyBean.cardBody.type == 306 || pageBodyBean.cardBody.type == 314)
                    && pageBodyBean.cardBody.bodyData != null
                    && !pageBodyBean.cardBody.bodyData.isEmpty()
                    && pageBodyBean.cardBody.bodyData.get(0) != null &&
                    pageBodyBean.cardBody.bodyData.get(0).blockData != null &&
                    !TextUtils.isEmpty(pageBodyBean.cardBody.bodyData.get(0).blockData.id) &&
                    pageBodyBean.cardBody.bodyData.get(0).blockData.id.equals(feedId)) {
                pageBodyBean.cardBody.bodyData.get(0).blockData.liked = liked;
                pageBodyBean.cardBody.bodyData.get(0).blockData.likeCount = likeCount;

                // The type 3 payload makes the base bindCardWithPayload call refreshLikeView
                // instead of rebinding the whole card.
                PayLoadBean payLoadBean = new PayLoadBean();
                payLoadBean.payloadInt = 3;
                notifyItemChanged(i, payLoadBean);
            }
        }
    }

    /**
     * Only the stored followed flag changes and no notify call is made, so on-screen cards show
     * the new state only when they are next bound.
     */
    public void updateFollowStatus(String uid, boolean followStatus) {
        if(TextUtils.isEmpty(uid)) {
            return;
        }
        for(int i = 0; i < pageBodies.size(); i++) {
            CHCardBean.PageBodyBean pageBodyBean = pageBodies.get(i);
            if(pageBodyBean == null || pageBodyBean.cardBody == null) {
                continue;
            }
            if((pageBodyBean.cardBody.type == 306 || pageBodyBean.cardBody.type == 314)
                    && pageBodyBean.cardBody.bodyData != null
                    && !pageBodyBean.cardBody.bodyData.isEmpty()
                    && pageBodyBean.cardBody.bodyData.get(0) != null) {
                CHCardBean.PageBodyBean.BlockDataBean blockData
                        = pageBodyBean.cardBody.bodyData.get(0).blockData;
                // The user uid is turned into a string by concatenation so it can be compared with
                // the string argument.
                if(blockData != null && blockData.user != null
                        && uid.equals("" + blockData.user.uid)) {
                    pageBodyBean.cardBody.bodyData.get(0).blockData.followed = followStatus;
                }
            }
        }
    }

    /**
     * Example: after a first load of 10 items and an append of 20, the list holds 30. A refresh
     * with 8 drops the first item, leaving 29, then clears indices 10 to 28, leaving 10. It
     * prepends the 8, giving 18, and stores 8 as insertedCount. Empty input is ignored, as in the
     * base class.
     */
    @Override
    public void replaceData(List<CHCardBean.PageBodyBean> pageBodies) {
        if(CollectionUtils.isEmpty(pageBodies)) {
            return;
        }
        if(!firstLoad) {
            removePreviousItems();
        }

        // Recorded before the list is prepended, so the next refresh knows how many leading items
        // to keep.
        insertedCount = pageBodies.size();
        // The new batch goes through processNewData, which also decorates it, and then
        // processBlocks, before it enters the list.
        processNewData(pageBodies);
        processBlocks(pageBodies);

        this.pageBodies.addAll(0, pageBodies);
        firstLoad = false;

        notifyDataSetChanged();
    }

    /**
     * Unlike replaceData, appended pages are only decorated. decorateData runs even for a null or
     * empty list, before the emptiness check.
     */
    @Override
    public void appendData(List<CHCardBean.PageBodyBean> pageBodies) {
        int poldSize = this.pageBodies.size();
        decorateData(pageBodies);
        if(!CollectionUtils.isEmpty(pageBodies)) {
            this.pageBodies.addAll(pageBodies);
        }
        if(this.pageBodies.size() != poldSize) {
            notifyItemRangeInserted(poldSize, pageBodies.size());
        }
    }

    private void processNewData(List<CHCardBean.PageBodyBean> pageBodies) {
        CardDataUtils.processNewData(pageBodies);
        decorateData(pageBodies);
    }

    private void decorateData(List<CHCardBean.PageBodyBean> pageBodies) {
        CardDataUtils.decorate(pageBodies);
    }

    private void processBlocks(List<CHCardBean.PageBodyBean> pageBodies) {
        CardDataUtils.processBlocks(pageBodies);
    }

    private void removePreviousItems() {
        removeFirstItem();
        // If fewer items remain than the previous batch size, nothing is truncated. For example,
        // with 10 loaded and no appends, removing the first item leaves 9, and all 9 are kept.
        if(insertedCount <= this.pageBodies.size()) {
            this.pageBodies.subList(insertedCount, this.pageBodies.size()).clear();
        }
    }

    /**
     * Uses the iterator so an empty list is a no-op instead of throwing on remove(0).
     */
    private void removeFirstItem() {
        Iterator<CHCardBean.PageBodyBean> iterator = pageBodies.iterator();
        if(iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
