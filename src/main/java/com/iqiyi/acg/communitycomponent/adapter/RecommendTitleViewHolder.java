package com.iqiyi.acg.communitycomponent.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Static title row with no data to bind.
 */
public class RecommendTitleViewHolder extends RecyclerView.ViewHolder{
    public RecommendTitleViewHolder(View itemView) {
        super(itemView);
    }
}
