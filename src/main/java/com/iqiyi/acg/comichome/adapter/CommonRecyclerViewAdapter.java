/*
 * Adapter for common card lists that can look up fun info for one entry of a "2_401" card. The
 * lookup scans the shared card list for the first card with that body type. It then indexes that
 * card's body data directly, so the position it takes is an index into that card's entries, not an
 * adapter position.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class CommonRecyclerViewAdapter extends BaseHomeCardViewAdapter {
    public CommonRecyclerViewAdapter(Context context, AbsViewHolder.CardActionCallback listener) {
        super(context, listener);
    }

    public CommonRecyclerViewAdapter(Context context, AbsViewHolder.CardActionCallback listener,
                                     AbsViewHolder.BlockEventListener headListener) {
        super(context, listener, headListener);
    }

    /**
     * Returns null when there is no list, no "2_401" card, no body data, a null entry or block, or
     * no funInfo. A position past the end of bodyData makes List.get throw.
     */
    public CHCardBean.PageBodyBean.FunInfo getFunInfo(int position) {
        if (mPageBodyBeanList == null) {
            return null;
        }
        for(CHCardBean.PageBodyBean pageBodyBean : mPageBodyBeanList) {
            // Cards of other body types are passed over, so the first "2_401" card anywhere in the
            // list is the one used.
            if (!TextUtils.equals("2_401", pageBodyBean.cardBody.bodyType)) {
                continue;
            }
            if (CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)) {
                return null;
            }

            if (pageBodyBean.cardBody.bodyData.get(position) == null
                    || pageBodyBean.cardBody.bodyData.get(position).blockData == null) {
                return null;
            }

            if (pageBodyBean.cardBody.bodyData.get(position).blockData.funInfo != null) {
                return pageBodyBean.cardBody.bodyData.get(position).blockData.funInfo;
            }
            // only the first "2_401" card is looked at
            break;
        }
        return null;
    }

}
