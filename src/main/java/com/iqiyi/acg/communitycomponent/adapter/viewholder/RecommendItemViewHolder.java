/*
 * Wraps the RecommendUserItemView found in the row. bind passes user info, which may be null, to
 * that view. clear asks the view to refresh its attention state. The feed listener is passed
 * straight to the view. The holder keeps no state of its own beyond that one view.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.RecommendUserItemView;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

public class RecommendItemViewHolder extends RecyclerView.ViewHolder {
    private RecommendUserItemView userItemView;

    public RecommendItemViewHolder(View itemView) {
        super(itemView);

        userItemView = itemView.findViewById(R.id.recommend_item_view);
    }

    public void bind(@Nullable RecommendUserInfo userInfo, int position) {
        userItemView.setUserInfo(userInfo);
    }

    /**
     * Does not reset the user data; it only calls refreshAttentionState on the wrapped view.
     */
    public void clear() {
        userItemView.refreshAttentionState();
    }

    public void setFeedItemListener(FeedItemListener listener) {
        userItemView.setOnFeedItemListener(listener);
    }
}
