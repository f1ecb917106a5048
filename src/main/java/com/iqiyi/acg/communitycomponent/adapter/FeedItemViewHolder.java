/*
 * Holds the FeedItemView from the row layout and forwards binding, listener and refresh calls to
 * it. FeedAdapter calls refreshLikeState for payload 3 and refreshFollowState for payload 4
 * instead of rebinding the whole row.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class FeedItemViewHolder extends RecyclerView.ViewHolder {
    private FeedItemView feedItemView;

    public FeedItemViewHolder(View itemView) {
        super(itemView);

        feedItemView = (FeedItemView) itemView.findViewById(R.id.feed_item_view);
    }
    public void refreshLikeState() {
        feedItemView.refresh();
    }

    public void refreshFollowState() {
        feedItemView.updateFollowState();
    }

    /**
     * A null model, as FeedAdapter returns for an out-of-range position, leaves the view showing
     * its last content; position is not used.
     */
    public void bindFeed(@Nullable FeedModel feedModel, int position) {
        if(feedModel != null) {
            feedItemView.bind(feedModel);
        }
    }

    public void recycle() {
        feedItemView.e();
    }

    /**
     * Listeners are set on the view itself, so each bind overwrites the one a recycled holder
     * carried before.
     */
    public void setOnFeedItemListener(FeedItemListener listener) {
        feedItemView.setOnFeedItemListener(listener);
    }
}
