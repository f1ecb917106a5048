/*
 * Feeds a RecyclerView of recommended albums. addData replaces the list: at most four entries in
 * waterfall mode, otherwise one placeholder at each end. Each entry's getViewHolderType chooses
 * between an album holder (type 11) and an empty one. RecommendAlbumViewHolder2 wraps the
 * RecommendAlbumItemView found in the inflated layout and forwards the item listener, pingback
 * sender, data and follow refreshes to it. followAlbum updates entries in place and posts a
 * NOTIFY_FOLLOW_STATUS payload so that only the follow button is redrawn.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until the first addData call, so getItemCount reports zero before then.
     */
    private List<RecommendAlbumInfo> mRecommendAlbums;
    private static final int NOTIFY_FOLLOW_STATUS = 111;

    private RecommendAlbumItemView.RecommendAlbumItemListener mListener;
    private FeedPingbackSender mBabelPingbackListener;

     /**
      * Fixed at construction. Both addData and onCreateViewHolder test it, so the data shape and
      * the layout agree.
      */
     private int mFeedFlags;

    public RecommendAlbumAdapter(int flags) {
        mFeedFlags = flags;
    }

    /**
     * Replaces all previous entries. Example: six albums in waterfall mode keep the first four;
     * otherwise they become eight items with a placeholder first and last. An empty list in the
     * non-waterfall mode still yields two placeholders.
     */
    public void addData(@NonNull List<RecommendAlbumInfo> list) {
        if (mRecommendAlbums == null) {
            mRecommendAlbums = new ArrayList<>();
        }
        mRecommendAlbums.clear();
        if (FeedTextUtils.isFlagBit2Set(mFeedFlags)) {
            // waterfall card show max four data
            if (list.size() > 4) {
                mRecommendAlbums.addAll(list.subList(0, 4));
            } else {
                mRecommendAlbums.addAll(list);
            }
        } else {
            // empty placeholder items (view type 22) at both ends
            mRecommendAlbums.add(new RecommendAlbumInfo(22));
            mRecommendAlbums.addAll(list);
            mRecommendAlbums.add(new RecommendAlbumInfo(22));
        }
        notifyDataSetChanged();
    }

    /**
     * Matches with TextUtils.equals, so a null albumId matches entries whose id is also null.
     * Every match is updated and notified. A state equal to FeedTypeConstants.TYPE_PICTEXT also
     * sets the followed flag.
     */
    public void followAlbum(String albumId, int state) {
        if (mRecommendAlbums == null || mRecommendAlbums.size() <= 0) {
            return;
        }
        for (int i = 0; i < mRecommendAlbums.size(); i++) {
            RecommendAlbumInfo recommendAlbumInfo = mRecommendAlbums.get(i);
            if (recommendAlbumInfo != null && TextUtils.equals(recommendAlbumInfo.getAlbumId(), albumId)) {
                recommendAlbumInfo.setFollowState(state);
                if (state == FeedTypeConstants.TYPE_PICTEXT) {
                    recommendAlbumInfo.setFollowed(true);
                }
                // Payload-tagged change, so the three-argument bind refreshes only the follow
                // state.
                notifyItemChanged(i, NOTIFY_FOLLOW_STATUS);
            }
        }
    }

    @Nullable
    public RecommendAlbumInfo getItemByPosition(int position) {
        // Bounding by getItemCount also covers the list still being null, since the count is then
        // zero.
        if (position >= 0 && position < getItemCount()) {
            return mRecommendAlbums.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mRecommendAlbums == null ? 0 : mRecommendAlbums.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecommendAlbumInfo recommendAlbumInfo = getItemByPosition(position);
        if (recommendAlbumInfo != null) {
            return recommendAlbumInfo.getViewHolderType();
        }
        // Fallback placeholder type for out-of-range positions or null entries.
        return 22;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 11 is an album item, everything else is an empty placeholder
        if (viewType == 11) {
            RecommendAlbumViewHolder2 holder;
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The layout choice follows the same flag as addData. Both layouts must contain
            // recommend_item_album, which the holder looks up and then uses without a null check.
            if (FeedTextUtils.isFlagBit2Set(mFeedFlags)) {
                view = inflater.inflate(R.layout.recommend_album_waterfall_view_holder, parent, false);
            } else {
                view = inflater.inflate(R.layout.recommend_album_view_holder, parent, false);
            }
            holder = new RecommendAlbumViewHolder2(view);
            // The listener and sender are handed over only at creation, so holders built earlier
            // keep the values set at that time.
            holder.bindItemListener(mListener);
            holder.bindPingbackListener(mBabelPingbackListener);
            return holder;
        }
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_album_empty_view_layout, parent, false);
        return new RecommendAlbumEmptyViewHolder(emptyView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders stay unbound. Album holders get the adapter position, counting the
        // leading placeholder, and the item view passes it back in its click callbacks.
        if (holder instanceof  RecommendAlbumViewHolder2) {
            ((RecommendAlbumViewHolder2) holder).bindData(getItemByPosition(position), position);
        }
    }

    /**
     * A null sender is ignored, so any earlier one is kept.
     */
    public void setBabelPingbackListener(FeedPingbackSender babelPingbackListener) {
        if (babelPingbackListener != null) {
            mBabelPingbackListener = babelPingbackListener;
        }
    }

    class RecommendAlbumEmptyViewHolder extends RecyclerView.ViewHolder {
        RecommendAlbumEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void setListener(@NonNull RecommendAlbumItemView.RecommendAlbumItemListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads != null && payloads.size() > 0) {
            if (holder instanceof  RecommendAlbumViewHolder2) {
                RecommendAlbumViewHolder2 recommendAlbumViewHolder = (RecommendAlbumViewHolder2) holder;
                for (int i = 0; i < payloads.size(); i++) {
                    if ((int) payloads.get(i) == NOTIFY_FOLLOW_STATUS) {
                        recommendAlbumViewHolder.refreshFollowState();
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Delegates everything to the RecommendAlbumItemView inside its layout. Its private itemView
     * field hides the ViewHolder's root itemView, so inside this class itemView means the album
     * view.
     */
    class RecommendAlbumViewHolder2 extends RecyclerView.ViewHolder {

        private RecommendAlbumItemView itemView;


        RecommendAlbumViewHolder2(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.recommend_item_album);
        }

        public void bindItemListener(RecommendAlbumItemView.RecommendAlbumItemListener listener) {
            itemView.setOnRecommendAlbumItemListener(listener);
        }

        void refreshFollowState() {
            itemView.refreshAttentionState();
        }

        /**
         * Null is ignored, keeping the item view's current sender.
         */
        public void bindPingbackListener(FeedPingbackSender babelPingbackListener) {
            if (babelPingbackListener != null) {
                itemView.setBabelPingbackListener(babelPingbackListener);
            }
        }

        public void bindData(@Nullable RecommendAlbumInfo recommendAlbumInfo, int position) {
            // A null entry leaves the view showing whatever it was bound to before.
            if (recommendAlbumInfo == null) {
                return;
            }
            itemView.bindData(recommendAlbumInfo, position);
        }
    }
}
