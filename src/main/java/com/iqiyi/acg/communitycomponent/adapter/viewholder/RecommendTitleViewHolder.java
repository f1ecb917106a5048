/*
 * Holds a title row; it keeps no view references and binds no data.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecommendTitleViewHolder extends RecyclerView.ViewHolder {

    public RecommendTitleViewHolder(View itemView) {
        super(itemView);
    }
}
