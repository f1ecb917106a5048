/*
 * Feeds a RecyclerView of recommended users. addData replaces the whole list: in waterfall mode
 * (FeedTextUtils.isFlagBit2Set true for the constructor flags) it keeps at most four entries,
 * otherwise it wraps the users with one placeholder entry at each end. Each entry's
 * getViewHolderType picks the holder: type 11 gets a UserItemViewHolder wired to the listener and
 * pingback sender held here, and any other type gets an empty holder. followUser updates matching
 * entries in place and posts a NOTIFY_FOLLOW_STATUS payload, which the payload overload of
 * onBindViewHolder turns into a follow-state-only rebind.
 */
package com.iqiyi.acg.communitycomponent.widget;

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
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

import java.util.ArrayList;
import java.util.List;

public class InterestedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created in the constructor, then cleared and refilled by each addData call, so any position
     * handed out earlier can point at a different user afterwards.
     */
    private List<InterestedUserInfo> mInterestedUserInfos;
    /**
     * Payload tag passed to notifyItemChanged so the three-argument bind can tell a follow-state
     * refresh from a full rebind.
     */
    private static final int NOTIFY_FOLLOW_STATUS = 111;

    private InterestedItemView.InterestedUserListener mListener;
    private FeedPingbackSender mBabelPingbackListener;

    /**
     * Fixed at construction. Both addData and onCreateViewHolder test it with
     * FeedTextUtils.isFlagBit2Set, so the list shape and the item layout always agree.
     */
    private int mFeedFlags;

    public InterestedUserAdapter(int feedFlags) {
        mInterestedUserInfos = new ArrayList<>();
        mFeedFlags = feedFlags;
    }

    /**
     * Replaces the contents rather than appending. Example: seven users in waterfall mode keep the
     * first four (item count 4); in the other mode they become nine items: placeholder, seven
     * users, placeholder.
     */
    public void addData(@NonNull List<InterestedUserInfo> list) {
        if (mInterestedUserInfos == null) {
            mInterestedUserInfos = new ArrayList<>();
        }
        mInterestedUserInfos.clear();

        if (FeedTextUtils.isFlagBit2Set(mFeedFlags)) {
            // waterfall card show max four data
            if (list.size() > 4) {
                // addAll copies the four element references out of the subList view into the
                // backing list.
                mInterestedUserInfos.addAll(list.subList(0, 4));
            } else {
                mInterestedUserInfos.addAll(list);
            }
        } else {
            // empty placeholder items (view type 22) at both ends
            mInterestedUserInfos.add(new InterestedUserInfo(22));
            mInterestedUserInfos.addAll(list);
            mInterestedUserInfos.add(new InterestedUserInfo(22));
        }
        // Full refresh, because both the count and every position can change.
        notifyDataSetChanged();
    }

    /**
     * Walks every position, so duplicate uids are all updated, each with its own notification; an
     * empty list returns at once. A state equal to FeedTypeConstants.TYPE_PICTEXT also sets the
     * followed flag, while other states leave that flag as it was.
     */
    public void followUser(long uid, int state) {
        if (mInterestedUserInfos == null || mInterestedUserInfos.size() <= 0) {
            return;
        }
        for (int i = 0; i < mInterestedUserInfos.size(); i++) {
            InterestedUserInfo interestedUserInfo = mInterestedUserInfos.get(i);
            if (interestedUserInfo != null && interestedUserInfo.getUid() == uid) {
                interestedUserInfo.setFollowState(state);
                if (state == FeedTypeConstants.TYPE_PICTEXT) {
                    interestedUserInfo.setFollowed(true);
                }
                // Partial change with a payload, handled by the three-argument onBindViewHolder
                // below.
                notifyItemChanged(i, NOTIFY_FOLLOW_STATUS);
            }
        }
    }

    @Nullable
    public InterestedUserInfo getItemByPosition(int position) {
        // Out-of-range positions, negative ones included, yield null instead of throwing.
        if (position >= 0 && position < getItemCount()) {
            return mInterestedUserInfos.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mInterestedUserInfos == null ? 0 : mInterestedUserInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        InterestedUserInfo interestedUserInfo = getItemByPosition(position);
        if (interestedUserInfo != null) {
            return interestedUserInfo.getViewHolderType();
        }
        // Reached only for an out-of-range position or a null entry, which then gets the
        // placeholder layout.
        return 22;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 11 is a user item, everything else is an empty placeholder
        if (viewType == 11) {
            UserItemViewHolder holder;
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Same flag test as in addData, so waterfall data always gets the waterfall layout.
            if (FeedTextUtils.isFlagBit2Set(mFeedFlags)) {
                view = inflater.inflate(R.layout.community_interested_user_view_holder_waterfall, parent, false);
            } else {
                view = inflater.inflate(R.layout.community_interested_user_view_holder, parent, false);
            }
            // The listener and sender are handed over only here, at creation, so holders built
            // earlier keep whatever values were set at that time.
            holder = new UserItemViewHolder(view, mFeedFlags);
            holder.setPingbackSender(mBabelPingbackListener);
            holder.setFollowClickListener(mListener);
            return holder;
        }
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.interested_empty_view_layout, parent, false);
        return new InterestedUserEmptyViewHolder(emptyView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders have nothing to bind.
        if (holder instanceof UserItemViewHolder) {
            ((UserItemViewHolder) holder).bindData(getItemByPosition(position));
        }
    }

    /**
     * A null sender is ignored, so any earlier sender stays in place.
     */
    public void setBabelPingbackListener(FeedPingbackSender babelPingbackListener) {
        if (babelPingbackListener != null) {
            mBabelPingbackListener = babelPingbackListener;
        }
    }

    class InterestedUserEmptyViewHolder extends RecyclerView.ViewHolder {
        InterestedUserEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(@NonNull InterestedItemView.InterestedUserListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads != null && payloads.size() > 0) {
            if (holder instanceof UserItemViewHolder) {
                UserItemViewHolder userItemViewHolder = (UserItemViewHolder) holder;
                for (int i = 0; i < payloads.size(); i++) {
                    if ((int) payloads.get(i) == NOTIFY_FOLLOW_STATUS) {
                        userItemViewHolder.bindFollowState();
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }
}
