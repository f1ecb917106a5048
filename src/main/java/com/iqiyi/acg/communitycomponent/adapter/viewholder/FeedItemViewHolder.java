/*
 * Wraps a FeedItemView and sits between it and an outer FeedItemActionListener. The view reports
 * pingback events to this holder, which overwrites each builder's position with its own 1-based
 * bound position and forwards the event. bindModel writes the rank into the model and pushes the
 * show-pingback flag before binding. The remaining methods pass lifecycle, divider, flag and
 * listener settings straight to the view.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class FeedItemViewHolder extends RecyclerView.ViewHolder implements FeedItemActionListener {

    private FeedItemView feedItemView;
    private FeedItemActionListener feedListener;

    // 默认发送show pingback
    private boolean sendShowPingback = true;

    public FeedItemViewHolder(View itemView) {
        super(itemView);
        this.feedItemView = itemView.findViewById(R.id.feed_item_view);
    }

    /**
     * Also registers this holder with the view. Until this is called, the view's pingback events
     * reach neither this holder nor the outer listener.
     */
    public void setFeedHolderListener(FeedItemActionListener listener) {
        this.feedListener = listener;
        this.feedItemView.setIFeedHolderListener(this);
    }

    public FeedItemView getFeedItemView() {
        return feedItemView;
    }

    public ViewGroup getVideoLayout() {
        return feedItemView.getVideoLayout();
    }

    /**
     * The pause, resume and destroy hooks delegate to refresh, updateFollowState and e on the
     * view, in that order.
     */
    public void pauseFeed() {
        this.feedItemView.refresh();
    }

    public void resumeFeed() {
        this.feedItemView.updateFollowState();
    }

    public void destroyFeed() {
        this.feedItemView.e();
    }

    @Override
    public void onBind(PingbackBuilder pingbackBuilder, int position) {
        if (pingbackBuilder == null || feedListener == null) return;
        pingbackBuilder.setPosition(getBindingAdapterPosition() + 1);
        feedListener.onBind(pingbackBuilder, getBindingAdapterPosition());
    }

    @Override
    public void onBlock(PingbackBuilder pingbackBuilder, int position) {
        if (pingbackBuilder == null || feedListener == null) return;
        pingbackBuilder.setPosition(getBindingAdapterPosition() + 1);
        feedListener.onBlock(pingbackBuilder, getBindingAdapterPosition());
    }

    @Override
    public void onClick(PingbackBuilder pingbackBuilder, int position) {
        if (pingbackBuilder == null || feedListener == null) return;
        pingbackBuilder.setPosition(getBindingAdapterPosition() + 1);
        feedListener.onClick(pingbackBuilder, getBindingAdapterPosition());
    }

    /**
     * Takes effect only on the next bindModel, because the flag reaches the view only there.
     */
    public void setSendShowPingback(boolean send) {
        this.sendShowPingback = send;
    }

    /**
     * A null model is ignored. The rank is written into the caller's model object before the view
     * binds it.
     */
    public void bindModel(@Nullable FeedModel feedModel, int rank) {
        if (feedModel == null) return;
        feedModel.rank = rank;
        this.feedItemView.setSendShowPingback(sendShowPingback);
        this.feedItemView.bind(feedModel);
    }

    public void setDividerVisible(boolean visible) {
        this.feedItemView.setDividerVisibility(visible, FeedTextUtils.defaultMode);
    }

    public void setFeedItemFlags(int feedItemFlags) {
        this.feedItemView.setFeedItemFlags(feedItemFlags);
    }

    public void setFeedItemListener(FeedItemListener feedItemListener) {
        this.feedItemView.setOnFeedItemListener(feedItemListener);
    }

    public void setBabelPingbackListener(FeedPingbackSender sender) {
        this.feedItemView.setBabelPingbackListener(sender);
    }
}
