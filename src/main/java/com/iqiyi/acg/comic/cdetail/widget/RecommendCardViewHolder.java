package com.iqiyi.acg.comic.cdetail.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecommendCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only subclasses can call this, passing the card's item view on to the base class.
     */
    protected RecommendCardViewHolder(View itemView) {
        super(itemView);
    }
}
