/*
 * Recommend adapter for the UGC list that only offers the simple two-argument constructor.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;

public class UGCRecyclerViewAdapter extends BaseRecommendRecyclerViewAdapter {
    public UGCRecyclerViewAdapter(Context context, AbsViewHolder.CardActionCallback listener) {
        super(context, listener);
    }
}
