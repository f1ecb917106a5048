/*
 * A row holder with no data or behaviour; it only holds the inflated title layout.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class RecommendTitleViewHolder extends RecyclerView.ViewHolder{
    public RecommendTitleViewHolder(View itemView) {
        super(itemView);
    }
}
