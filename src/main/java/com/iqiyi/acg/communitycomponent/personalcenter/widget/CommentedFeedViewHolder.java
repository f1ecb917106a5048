/*
 * Holds one commented-feed row in a RecyclerView and forwards binding and the click listener to
 * the CommentedFeedItemView found inside the row layout.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;

public class CommentedFeedViewHolder extends RecyclerView.ViewHolder {
    /**
     * Hides the base ViewHolder's itemView field: this one is the inner item view found by id, not
     * the row root.
     */
    CommentedFeedItemView itemView;
    private CommentedFeedItemView.FeedClickListener listener;

    public CommentedFeedViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView.findViewById(R.id.item_commented_feed);
    }

    public void bind(CommentedFeedBean bean) {
        if (itemView instanceof CommentedFeedItemView) {
            itemView.setData(bean);
            itemView.setCommentedFeedListener(listener);
        }
    }

    /**
     * Applied at once and also kept for later binds, so the listener works whether it is set
     * before or after bind.
     */
    public void setListener(CommentedFeedItemView.FeedClickListener listener) {
        this.listener = listener;
        this.itemView.setCommentedFeedListener(listener);
    }
}
