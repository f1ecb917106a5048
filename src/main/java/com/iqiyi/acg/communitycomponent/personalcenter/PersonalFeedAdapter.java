/*
 * Lists FeedModel items, with an optional loading footer as the last row. View type 1 is a feed
 * row bound to a FeedItemViewHolder; type 2 is a CommentFooterView footer. The footer appears only
 * while footerThreshold is non-negative and the feed count exceeds it. Methods that read the list
 * and the loading flag are synchronized on the adapter.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.commonwidget.feed.FeedCallback;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class PersonalFeedAdapter extends RecyclerView.Adapter {
    private List<FeedModel> feedList;
    private boolean usePersonalLayout;
    private boolean loading;
    private FeedCallback feedCallback;
    /**
     * A negative value hides the footer. With a threshold of 5 and 6 feeds, getItemCount is 7 and
     * position 6 is the footer.
     */
    private int footerThreshold;


    /**
     * Returns null for the footer position, so only row positions index into feedList.
     */
    private synchronized FeedModel getData(int position) {
        if (getItemViewType(position) != 1) {
            return null;
        }
        return feedList.get(position);
    }

    private boolean showFooter() {
        return footerThreshold >= 0 && getFeedCount() > footerThreshold;
    }

    @Override
    public synchronized int getItemCount() {
        int itemCount = getFeedCount();
        if (showFooter()) {
            itemCount++;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter()) {
            // Only the last adapter position becomes the footer when one is shown.
            if (position >= getItemCount() - 1) {
                return 2;
            }
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            FeedItemViewHolder viewHolder = (FeedItemViewHolder) holder;
            viewHolder.setFeedCallback(feedCallback);
            FeedModel data = getData(position);
            if (data == null) {
                return;
            }
            viewHolder.bind(data, position);

        } else if (getItemViewType(position) == 2) {
            ((FooterViewHolder) holder).setLoading(!isLoading());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // usePersonalLayout chooses between the two row layouts; both are bound by the same
            // holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(usePersonalLayout ? R.layout.personal_feed_item_layout : R.layout.list_item_layout, parent, false);
            return new FeedItemViewHolder(view);
        } else if (viewType == 2) {
            return new FooterViewHolder(new CommentFooterView(parent.getContext()));
        }

        // Any view type other than 1 or 2 yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // A payload bind always runs the full bind first, and then applies the partial refreshes.
        // Every payload entry is cast to int, so each one must be an Integer.
        onBindViewHolder(holder,position);
        if (payloads == null || payloads.size() < 1) {
            return;
        } else {
            for (int i = 0; i < payloads.size(); i++) {
                if ((int) payloads.get(i) == 100) {
                    ((FeedItemViewHolder) holder).refreshAttachmentView();
                }
                if ((int) payloads.get(i) == 101) {
                    ((FeedItemViewHolder) holder).refreshAttachmentView();
                }
                if ((int) payloads.get(i) == 102) {
                    ((FeedItemViewHolder) holder).refreshRecommendView();
                }
            }
        }
    }

    /**
     * A null feedList counts as zero feeds, which also hides the footer.
     */
    public synchronized int getFeedCount() {
        return feedList != null ? feedList.size() : 0;
    }


    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private CommentFooterView footerView;

        public FooterViewHolder(CommentFooterView footerView) {
            super(footerView);
            this.footerView = footerView;
        }

        public void setLoading(boolean loading) {
            footerView.setLoading(loading);
        }
    }

    public synchronized boolean isLoading() {
        return loading;
    }
}
