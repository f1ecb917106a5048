/*
 * Hosts a FeedItemView and relays its pingback callbacks to an outer FeedItemActionListener.
 * setListener stores the outer listener and registers this holder with the item view, so every
 * onBind, onBlock and onClick from the view passes through here first.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedItemView;

public class SearchResultFeedViewHolder extends AbsSearchViewHolder implements FeedItemActionListener {
    public FeedItemView feedItemView;

    private FeedItemActionListener listener;

    public SearchResultFeedViewHolder(View view) {
        super(view);
        feedItemView = (FeedItemView) view.findViewById(R.id.feed_item_view);
    }

    public void setListener(FeedItemActionListener listener) {
        this.listener = listener;
        // Until this runs, the item view has no listener from this holder, so callbacks before
        // setListener never reach the outer listener.
        feedItemView.setIFeedHolderListener(this);
    }

    @Override
    public void onBind(PingbackManager2.PingbackBuilder builder, int pos) {

        if (builder != null) {
            if (listener != null) {
                // The incoming pos is ignored: the builder gets the 1-based adapter position and
                // the listener the 0-based one, so adapter position 4 sends 5 and 4. A null
                // builder or a missing listener drops the event.
                builder.setPosition(getBindingAdapterPosition() + 1);
                listener.onBind(builder, getBindingAdapterPosition());
            }
        }
    }

    @Override
    public void onBlock(PingbackManager2.PingbackBuilder builder, int pos) {

        if (builder != null) {
            if (listener != null) {
                builder.setPosition(getBindingAdapterPosition() + 1);
                listener.onBlock(builder, getBindingAdapterPosition());
            }
        }
    }

    @Override
    public void onClick(PingbackManager2.PingbackBuilder builder, int pos) {
        if (builder != null) {
            if (listener != null) {
                builder.setPosition(getBindingAdapterPosition() + 1);
                listener.onClick(builder, getBindingAdapterPosition());
            }
        }

    }
}
