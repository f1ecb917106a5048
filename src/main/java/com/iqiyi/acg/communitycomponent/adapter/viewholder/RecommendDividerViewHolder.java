/*
 * Holds a divider row. It binds no data and only tags its item view with "recommend_divider".
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecommendDividerViewHolder extends RecyclerView.ViewHolder {
    public RecommendDividerViewHolder(@NonNull View itemView) {
        super(itemView);

        itemView.setTag("recommend_divider");
    }
}
