/*
 * Adapter for a personal feed list, with FeedModel rows as view type 1 and an optional last footer
 * as view type 2. The footer shows only when footerThreshold is zero or more and the feed count
 * exceeds it, and noMore picks between its loading and no-more states at bind time. Mutators
 * change the feeds list and then issue the matching notify call. likeFeed sends payload 100, so
 * the payload bind refreshes the like state after a full bind. appendFeeds, setFeeds, removeAll
 * and removeFeed are synchronized on the adapter, while prependFeeds and removeFeedById are not.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.communitycomponent.adapter.FeedItemViewHolder;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalFeedAdapter extends RecyclerView.Adapter {
    /**
     * setNoMore does not notify, so the footer shows a new value only on its next bind.
     */
    private boolean noMore = false;

    private FeedItemListener feedItemListener;

    /**
     * -1 hides the footer; with a threshold of 5, six feeds give seven items, the last being the
     * footer.
     */
    private int footerThreshold = -1;

    private List<FeedModel> feeds = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // A full bind always runs first, and each payload is cast to int, so every payload must be
        // an Integer.
        onBindViewHolder(holder, position);
        if (payloads == null || payloads.size() < 1) {
            return;
        }

        for (int i = 0; i < payloads.size(); i++) {
            if ((int) payloads.get(i) == 100) {
                ((FeedItemViewHolder) holder).refreshLikeState();
            }
        }
    }

    public synchronized void appendFeeds(List<FeedModel> feeds) {
        // The inserted count is the change in item count, so a footer that appears now is
        // included: with a threshold of 5, going from 4 feeds to 7 inserts 4 items at 4.
        int oldCount = getItemCount();
        int start = this.feeds.size();
        this.feeds.addAll(feeds);
        notifyItemRangeInserted(start, getItemCount() - oldCount);
    }

    public synchronized void setFeeds(List<FeedModel> feeds) {
        this.feeds.clear();
        if (feeds != null) {
            this.feeds.addAll(feeds);
        }
        notifyDataSetChanged();
    }

    public synchronized void removeAll() {
        feeds.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the first matching feed is removed, and the full refresh runs even when nothing
     * matched.
     */
    public synchronized void removeFeed(long feedId) {
        int index = -1;
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).feedId == feedId) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            feeds.remove(index);
        }
        notifyDataSetChanged();
    }

    public synchronized void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public synchronized boolean isNoMore() {
        return noMore;
    }

    public void setOnFeedItemListener(FeedItemListener listener) {
        this.feedItemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 1 or 2, the two types handled here.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_feed_item_layout, parent, false);
            holder = new FeedItemViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            FeedItemViewHolder feedHolder = (FeedItemViewHolder) holder;
            // The listener is set on every bind, so a recycled holder always gets the current
            // listener.
            feedHolder.setOnFeedItemListener(feedItemListener);
            FeedModel model = getFeedModel(position);
            if (model != null) {
                feedHolder.bindFeed(model,position);
            }
        } else if (getItemViewType(position) == 2) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (isNoMore()) {
                footerViewHolder.showNoMore();
            } else {
                footerViewHolder.showLoading();
            }
        }
    }

    public void setFooterThreshold(int threshold) {
        this.footerThreshold = threshold;
    }

    private boolean shouldShowFooter() {
        if (footerThreshold < 0) {
            return false;
        }
        return getFeedCount() > footerThreshold;
    }

    @Override
    public synchronized int getItemCount() {
        int count = feeds.size();
        if (shouldShowFooter()) {
            return count + 1;
        }
        return count;
    }

    /**
     * find unposted feeds
     *
     * @return number of unposted feeds.
     */
    public int countPendingFeeds() {
        int n = 0;
        if (feeds != null) {
            for (FeedModel model :
                    feeds) {
                if (model.feedStatu == 0 || model.feedStatu == 3) {
                    n++;
                }
            }
        }
        return n;
    }

    public synchronized int getFeedCount() {
        return feeds != null ? feeds.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position only while shouldShowFooter holds.
        if (shouldShowFooter() && position >= getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    private synchronized FeedModel getFeedModel(int position) {
        // The footer position yields null instead of reading past the list.
        if (getItemViewType(position) != 1) {
            return null;
        }
        return feeds.get(position);
    }

    public void unlikeFeed(String feedId, long likeCount) {
        if (feeds == null || feeds.size() <= 0) {
            return;
        }
        for (int i=0; i<feeds.size(); i++) {
            FeedModel feedModel = feeds.get(i);
            // A match compares the String form of getFeedid, and only the first match changes;
            // unlike likeFeed, no payload is sent, so the row is fully rebound.
            if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(false);
                feedModel.setLikeCount(likeCount);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void likeFeed(String feedId, long likeCount) {
        if (feeds == null || feeds.size() <= 0) {
            return;
        }
        for (int i=0; i<feeds.size(); i++) {
            FeedModel feedModel = feeds.get(i);
            if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(true);
                feedModel.setLikeCount(likeCount);
                notifyItemChanged(i, 100);
                return;
            }
        }
    }

    /**
     * 向顶部添加feeds
     * @param feeds 将要加入的feeds
     */
    public void prependFeeds(ArrayList<FeedModel> feeds) {
        if (this.feeds == null) {
            this.feeds = new ArrayList<>();
        }

        //add feed
        int added = 0;
        for (int i=0;i<feeds.size();i++) {
            FeedModel feedModel = feeds.get(i);
            if (feedModel != null) {
                // The insert index rises with each feed, so order is kept and nulls are skipped:
                // adding [a, null, b] to [x] gives [a, b, x] with 2 added.
                this.feeds.add(added++, feedModel);
            }
        }
        //notify adapter
        notifyItemRangeInserted(0, added);
    }

    /**
     * get position of a specific preload feed model
     *
     * @return position, or 0 if not found
     */
    public int findPrePublishPosition(PrePublishBean prePublishBean) {
        // A result of 0 means either no match or a match at the first index.
        int position = 0;
        if (prePublishBean == null || getItemCount() <= 0 || feeds == null) {
            return position;
        }

        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i) != null && prePublishBean.preFeedId == feeds.get(i).getFeedid()) {
                return i;
            }
        }
        return position;
    }

    public FeedModel getFeed(int position) {
        // Positions outside the list, including the footer, give null.
        return feeds != null && position < feeds.size() && position >= 0 ? feeds.get(position) : null;
    }

    public void removeFeedById(String feedId) {
        if (feeds == null || feeds.size() <= 0) {
            return;
        }
        for (int i = 0; i < feeds.size(); i++) {
            // Each matching feed is removed, with a full refresh after every removal.
            if (feeds.get(i) != null && String.valueOf(feeds.get(i).getFeedid()).equals(feedId)) {
                feeds.remove(feeds.get(i));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggling with INVISIBLE rather than GONE keeps the footer's height steady between its two
     * states.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;
        private View noMoreView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading);
            noMoreView = itemView.findViewById(R.id.no_more);
        }

        public void showLoading() {
            noMoreView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }

        public void showNoMore() {
            noMoreView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }
}
