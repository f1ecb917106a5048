/*
 * Adds in-place updates to the home card adapter for follow and like changes that happen outside
 * the list. Both methods scan every entry of mPageBodyBeanList. They only look at cards whose body
 * type is 306 or 314, and only at the blockData of the first body data entry. The loops do not
 * stop at the first match, so every matching card is changed. updateFollowState only rewrites the
 * followed flag and makes no notify call. updateLikeState rewrites the liked flag and like count,
 * then calls notifyItemChanged with a payload for each matching row.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.model.PayLoadBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class BaseRecommendRecyclerViewAdapter extends BaseHomeCardViewAdapter{
    public BaseRecommendRecyclerViewAdapter(Context context, AbsViewHolder.CardActionCallback listener) {
        super(context, listener);
    }

    public BaseRecommendRecyclerViewAdapter(Context context, AbsViewHolder.CardActionCallback listener, AbsViewHolder.BlockEventListener headListener, AbsViewHolder.AdContainerListener footListener) {
        super(context, listener, headListener, footListener);
    }

    public void updateFollowState(String followId, boolean state) {
        // A null or empty followId returns at once, with no scan of the list.
        if (TextUtils.isEmpty(followId)) {
            return;
        }
        int size = mPageBodyBeanList.size();
        for (int i=0; i<size; i++) {
            CHCardBean.PageBodyBean pageBody = mPageBodyBeanList.get(i);
            if (pageBody == null) continue;
            if (pageBody.cardBody == null) continue;
            CHCardBean.PageBodyBean.CardBodyBean cardBody  = pageBody.cardBody;
            // Cards of any other type are skipped even if they carry a user with the same uid.
            if(cardBody.type == 306 || cardBody.type == 314){
                // Cards without a usable first body entry are skipped rather than failing the
                // whole scan.
                if (pageBody.cardBody.bodyData == null || pageBody.cardBody.bodyData.isEmpty() || pageBody.cardBody.bodyData.get(0) == null) continue;
                CHCardBean.PageBodyBean.BlockDataBean blockData = pageBody.cardBody.bodyData.get(0).blockData;
                if (blockData == null || blockData.user == null) continue;
                // The uid is turned into text by concatenation, so uid 12345 matches only the
                // exact string "12345".
                if (followId.equals("" + blockData.user.uid)) {
                    pageBody.cardBody.bodyData.get(0).blockData.followed = state;
                }
            }
        }
    }

    public void updateLikeState(String blockId, boolean state, long totalLikeCount) {
        if (TextUtils.isEmpty(blockId)) {
            return;
        }
        int size = mPageBodyBeanList.size();
        for (int i=0; i<size; i++) {
            CHCardBean.PageBodyBean pageBody = mPageBodyBeanList.get(i);
            if (pageBody == null) continue;
            if (pageBody.cardBody == null) continue;
            CHCardBean.PageBodyBean.CardBodyBean cardBody  = pageBody.cardBody;
            if(cardBody.type == 306 || cardBody.type == 314){
                if (pageBody.cardBody.bodyData == null || pageBody.cardBody.bodyData.isEmpty() || pageBody.cardBody.bodyData.get(0) == null) continue;
                CHCardBean.PageBodyBean.BlockDataBean blockData = pageBody.cardBody.bodyData.get(0).blockData;
                // Blocks with no id can never match, so they are skipped before the comparison.
                if (blockData == null || TextUtils.isEmpty(blockData.id)) continue;
                if (blockData.id.equals(blockId)) {
                    pageBody.cardBody.bodyData.get(0).blockData.liked = state;
                    pageBody.cardBody.bodyData.get(0).blockData.likeCount = totalLikeCount;
                    // A non-null payload reaches onBindViewHolder's payload list, so the row can
                    // refresh in part instead of rebinding fully.
                    PayLoadBean payload = new PayLoadBean();
                    payload.payloadInt = 3;
                    notifyItemChanged(i, payload);
                }
            }
        }
    }
}
