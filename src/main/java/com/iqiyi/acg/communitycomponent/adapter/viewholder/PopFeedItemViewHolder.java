/*
 * Wraps a PopFeedItemView in a list cell and acts as that view's pingback listener. Each onBind,
 * onBlock and onClick report from the view is given this cell's 1-based position in the outer list
 * and forwarded to the feedListener set from outside. The position argument the view supplies is
 * not used. Flags, the item listener and the babel pingback sender are passed straight through to
 * the view.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.pop.PopFeedItemView;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class PopFeedItemViewHolder extends RecyclerView.ViewHolder implements FeedItemActionListener {

    private PopFeedItemView feedItemView;
    private FeedItemActionListener feedListener;

    public PopFeedItemViewHolder(View itemView) {
        super(itemView);
        feedItemView = itemView.findViewById(R.id.pop_feed_item_view);
        feedItemView.setIFeedHolderListener(this);
    }

    public void bindData(FeedModel feedModel) {
        feedItemView.bindFeed(feedModel);
    }

    @Override
    public void onBind(PingbackManager2.PingbackBuilder extraPingback, int position) {
        // Reports are dropped when the builder is null or no feedListener is set. Example: a cell
        // at adapter position 2 writes position 3 into the builder and passes 2 as the index.
        if (extraPingback != null && feedListener != null) {
            extraPingback.setPosition(getAdapterPosition() + 1);
            feedListener.onBind(extraPingback, getAdapterPosition());
        }
    }

    @Override
    public void onBlock(PingbackManager2.PingbackBuilder extraPingback, int position) {
        if (extraPingback != null && feedListener != null) {
            extraPingback.setPosition(getAdapterPosition() + 1);
            feedListener.onBlock(extraPingback, getAdapterPosition());
        }
    }

    @Override
    public void onClick(PingbackManager2.PingbackBuilder extraPingback, int position) {
        if (extraPingback != null && feedListener != null) {
            extraPingback.setPosition(getAdapterPosition() + 1);
            feedListener.onClick(extraPingback, getAdapterPosition());
        }
    }

    public void setFlags(int feedFlags){
        feedItemView.setFeedItemFlags(feedFlags);
    }

    public void setFeedItemListener(FeedItemListener feedItemListener) {
        feedItemView.setOnFeedItemListener(feedItemListener);
    }

    public void setPingbackListener(FeedPingbackSender pingbackListener) {
        feedItemView.setBabelPingbackListener(pingbackListener);
    }

    public void setFeedListener(FeedItemActionListener feedListener) {
        this.feedListener = feedListener;
    }
}
