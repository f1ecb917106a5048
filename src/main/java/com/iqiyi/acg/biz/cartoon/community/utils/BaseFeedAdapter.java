/*
 * Holds a topic's feed list for a RecyclerView and binds each row through FeedItemViewHolder.
 * Mutators find rows by comparing the string form of an id, change the FeedModel in place and
 * notify either the whole list or a single row. Like and follow changes send the integer payloads
 * 3 or 4, so only that part of a bound row is refreshed. Posts that are still publishing are
 * matched through findPositionByPrePublish until their real feedId is known.
 */
package com.iqiyi.acg.biz.cartoon.community.utils;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.communitycomponent.adapter.FeedItemViewHolder;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.ArrayList;
import java.util.List;

public class BaseFeedAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<FeedModel> feeds;
    /**
     * Passed on to each holder at full bind time; holders bound before setOnFeedItemListener keep
     * the old listener until they are bound again.
     */
    private FeedItemListener feedItemListener;

    public BaseFeedAdapter(Context context) {
        mContext = context;
        feeds = new ArrayList<>();
    }

    public void setOnFeedItemListener(FeedItemListener listener) {
        this.feedItemListener = listener;
    }

    @NonNull
    public FeedItemViewHolder createFeedViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_layout, parent, false);
        return new FeedItemViewHolder(view);
    }

    public void bindFeedItemWithPayloads(FeedItemViewHolder feedItemViewHolder, int position, List payLoads) {
        // Every payload is cast to int and applied in order: 3 refreshes the like state, 4 the
        // follow state, 5 recycles the holder, and other codes do nothing. A null or empty payload
        // list means a full bind.
        if (payLoads != null && payLoads.size() > 0) {
            for (int i=0; i<payLoads.size(); i++) {
                int changeStatu = (int) payLoads.get(i);
                switch (changeStatu) {
                    case 3:
                        feedItemViewHolder.refreshLikeState();
                        break;
                    case 4:
                        feedItemViewHolder.refreshFollowState();
                        break;
                    case 5:
                        feedItemViewHolder.recycle();
                        break;
                    default:
                        break;
                }
            }
        } else {
            bindFeedItem(feedItemViewHolder, position);
        }
    }

    public void bindFeedItem(FeedItemViewHolder feedItemViewHolder, int position) {
        feedItemViewHolder.setOnFeedItemListener(feedItemListener);
        feedItemViewHolder.bindFeed(getFeedModel(position), position);
    }

    public FeedModel getFeedModel(int position) {
        // Positions outside 0 to size-1 return null instead of throwing, so callers must check the
        // result.
        return position < feeds.size() && position >= 0 ? feeds.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    public void updateFollowState(String uid, int followState) {
        if (feeds == null || feeds.size() <= 0)
            return;
        for (int i = 0; i < feeds.size(); i++) {
            FeedModel feedModel = feeds.get(i);
            if (feedModel == null || feedModel.getUser() == null)
                continue;
            // The uid is compared as a string, and the loop does not stop at the first match, so
            // every feed by that user is updated.
            if (String.valueOf(feedModel.getUser().uid).equals(uid)) {
                feedModel.setFollowState(followState);
                // The followed flag is only ever set to true here; another followState leaves it
                // as it was.
                if (followState == FeedConstants.FOLLOW_STATE_FOLLOWED)
                    feedModel.setFollowed(true);
                notifyItemChanged(i, 4);
            }
        }
    }

    public void unlikeFeed(String feedId, long likeCount) {
        if (feeds == null || feeds.size() <= 0)
            return;

        for (int i = 0; i < feeds.size(); i++) {
            FeedModel feedModel = feeds.get(i);
            if (feedModel == null)
                continue;
            // Like updates stop at the first feed with a matching id and send payload 3, so only
            // the like area of that row is rebound.
            if (String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(false);
                feedModel.setLikeCount(likeCount);
                notifyItemChanged(i, 3);
                return;
            }
        }
    }

    public void likeFeed(String feedId, long likeCount) {
        if (feeds == null || feeds.size() <= 0)
            return;

        for (int i = 0; i < feeds.size(); i++) {
            FeedModel feedModel = feeds.get(i);
            if (feedModel == null)
                continue;
            if (String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(true);
                feedModel.setLikeCount(likeCount);
                notifyItemChanged(i, 3);
                return;
            }
        }
    }

    public void incrementLikeCount(String feedId) {
        if (feeds == null || feeds.size() <= 0)
            return;

        for (int i = 0; i < feeds.size(); i++) {
            FeedModel feedModel = feeds.get(i);
            if (feedModel == null)
                continue;
            if (String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(true);
                // The new count is relative to the stored one: a row showing 7 likes shows 8 after
                // this call, even if it was already marked liked.
                feedModel.setLikeCount(feedModel.getLikeCount() + 1);
                notifyItemChanged(i, 3);
                return;
            }
        }
    }

    public void decrementLikeCount(String feedId) {
        if (feeds == null || feeds.size() <= 0)
            return;

        for (int i = 0; i < feeds.size(); i++) {
            FeedModel feedModel = feeds.get(i);
            if (feedModel == null)
                continue;
            if (String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(false);
                feedModel.setLikeCount(feedModel.getLikeCount() - 1);
                notifyItemChanged(i, 3);
                return;
            }
        }
    }

    public void removeFeed(String feedId) {
        if (feeds == null || feeds.size() <= 0)
            return;

        for (int i = 0; i < feeds.size(); i++) {
            FeedModel feedModel = feeds.get(i);
            if (feedModel == null)
                continue;
            if (String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                // Every matching row is removed, not just the first. When the list becomes empty
                // the whole list is refreshed instead of one removal being animated.
                feeds.remove(feedModel);
                if (feeds.size() <= 0)
                    notifyDataSetChanged();
                else
                    notifyItemRemoved(i);
                // Stepping back makes the next pass re-check index i, which now holds the element
                // that followed the removed one.
                i--;
            }
        }
    }

    public void appendData(@NonNull List<FeedModel> list) {
        if (feeds == null)
            feeds = new ArrayList<>();
        // New rows start at the old size: with 10 rows, appending 5 notifies an insert of 5 items
        // at position 10.
        int startPosition = feeds.size();
        feeds.addAll(list);
        notifyItemRangeInserted(startPosition, list.size());
    }

    public void addData(@NonNull List<FeedModel> list, boolean keepExisting) {
        if (feeds == null)
            feeds = new ArrayList<>();
        // With keepExisting true and rows already present, the call does nothing and the incoming
        // list is dropped.
        if (!keepExisting || feeds.size() <= 0) {
            feeds.clear();
            feeds.addAll(list);
            notifyDataSetChanged();
        }

    }

    public void clearData() {
        // Notifies only when something was actually removed, so clearing an empty list does not
        // rebind.
        if (feeds != null && feeds.size() > 0) {
            feeds.clear();
            notifyDataSetChanged();
        }
    }

    public void insertOrUpdateFeed(@Nullable FeedModel feedModel) {
        if (feeds == null) {
            feeds = new ArrayList<>();
        }
        if (feedModel == null)
            return;

        // contains uses FeedModel.equals, while the loop below matches on feedId. An equal feed is
        // replaced at every position that has the same feedId.
        if (feeds.contains(feedModel)) {
            for (int i=0; i < feeds.size(); i++) {
                FeedModel existFeed = feeds.get(i);
                if (existFeed != null && existFeed.feedId == feedModel.feedId) {
                    feeds.set(i, feedModel);
                    notifyItemChanged(i);
                }
            }
        } else {
            // New feeds always go to the top. Inserting into an empty list uses a full refresh
            // rather than an item insert.
            feeds.add(0, feedModel);
            if (feeds.size() > 1) {
                notifyItemRangeInserted(0, 1);
            } else
                notifyDataSetChanged();
        }
    }

    public void insertOrUpdateFeeds(@Nullable List<FeedModel> feedsList) {
        if (feedsList != null && feedsList.size() > 0) {
            // Each feed is inserted at index 0 in turn, so [a, b, c] added to an empty adapter
            // shows as c, b, a.
            for (int i=0; i<feedsList.size(); i++)
                insertOrUpdateFeed(feedsList.get(i));
        }
    }

    public int findPositionByPrePublish(PrePublishBean publishBean) {
        if (publishBean == null || getItemCount() <= 0)
            return -1;
        for (int i=0; i<feeds.size(); i++) {
            // Compares the post's pre-publish id with each row's current feed id, so a row stops
            // matching once its feed id has been replaced by the server id.
            if (feeds.get(i) != null && publishBean.preFeedId == feeds.get(i).getFeedid()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Rows are assumed to be FeedItemViewHolder, which is all that onCreateViewHolder
        // produces.
        bindFeedItem((FeedItemViewHolder) viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payLoads) {
        bindFeedItemWithPayloads((FeedItemViewHolder) viewHolder, position, payLoads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createFeedViewHolder(viewGroup, i);
    }
}
