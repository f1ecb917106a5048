/*
 * Shows one recommended user by passing the user data, the feed listener and follow-state
 * refreshes straight to a RecommendUserItemView found by id.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.RecommendUserItemView;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

/**
 * Describe: 推荐用户ViewHolder
 */
public class RecommendItemViewHolder extends RecyclerView.ViewHolder {
    private RecommendUserItemView recommendUserItemView;

    public RecommendItemViewHolder(View itemView) {
        super(itemView);

        recommendUserItemView = (RecommendUserItemView) itemView.findViewById(R.id.recommend_item_view);
    }

    /**
     * Runs for payload 4, so only the follow state is redrawn, not the whole user.
     */
    public void refreshFollowState() {
        recommendUserItemView.refreshAttentionState();
    }

    /**
     * The info may be null, because the adapter's getter returns null for an out-of-range position
     * or a non-recommend entry.
     */
    public void bindRecommendUser(@Nullable RecommendUserInfo recommendUserInfo, int position) {
        recommendUserItemView.setUserInfo(recommendUserInfo);
    }

    public void setOnFeedItemListener(FeedItemListener feedItemListener) {
        recommendUserItemView.setOnFeedItemListener(feedItemListener);
    }

}
