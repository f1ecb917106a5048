package com.iqiyi.acg.comic.cdetail.widget;

import androidx.recyclerview.widget.RecyclerView;

public class RecommendCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only subclasses can call this, and it passes no item view to the base class.
     */
    protected RecommendCardViewHolder() {
        super(null);
    }
}
