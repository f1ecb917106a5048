/*
 * Backs a RecyclerView that shows a follow feed: a flat list of FollowDataBean entries, each of
 * which holds a feed post, a recommended user, an interested-user list, or nothing (a title or
 * login-tip row). Each entry's getType() picks the view type, and onCreateViewHolder turns that
 * type into one of five holders. The mutation methods change entries in place and then send
 * RecyclerView notifications. The like and follow updates send small integer payloads so that only
 * part of a row is refreshed. The three listeners are stored once and handed to holders each time
 * a row is fully bound.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.InterestedUserPayload;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FollowDataBean;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 关注Feed展示
 */
public class FollowFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * The three listener fields are copied onto holders in onBindViewHolder, so a holder sees
     * whichever listener was set at its last full bind.
     */
    private FeedItemListener feedItemListener;
    private LoginTipViewHolder.LoginTipListener loginTipListener;
    private InterestedItemView.OnInterestedItemListener interestedUserListener;
    /**
     * This is the only data source for positions and counts. Each mutation changes it first and
     * then sends the matching notification.
     */
    private List<FollowDataBean> feedDataList;

    public FollowFeedAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        feedDataList = new ArrayList<>();
    }

    /**
     * A null argument is ignored, so this setter cannot clear the listener. Only release() sets
     * the listener fields back to null.
     */
    public void setOnFeedItemListener(FeedItemListener feedItemListener) {
        if (feedItemListener != null) {
            this.feedItemListener = feedItemListener;
        }
    }

    public void setOnLoginTipClickListener(LoginTipViewHolder.LoginTipListener loginTipListener) {
        if (loginTipListener != null) {
            this.loginTipListener = loginTipListener;
        }
    }

    public void setOnInterestedItemUserListener(InterestedItemView.OnInterestedItemListener interestedItemListener) {
        if (interestedItemListener != null) {
            this.interestedUserListener = interestedItemListener;
        }
    }

    /**
     * Maps view types as follows: 32 gives a recommended user, 33 the login tip, 34 an
     * interested-user list and 31 a feed post. Every other value, including the 30 returned for
     * missing entries, falls to the default branch and builds a title row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 32:
                View recommendItemView = layoutInflater.inflate(R.layout.recommend_item_layout, parent, false);
                viewHolder = new RecommendItemViewHolder(recommendItemView);
                break;
            case 33:
                View loginTipView = layoutInflater.inflate(R.layout.login_tip_layout, parent, false);
                viewHolder = new LoginTipViewHolder(loginTipView);
                break;
            case 34:
                View interestedUserView = layoutInflater.inflate(R.layout.list_interested_user_layout, parent, false);
                viewHolder = new InterestedUserViewHolder(interestedUserView);
                break;
            case 31:
                View feedItemView = layoutInflater.inflate(R.layout.list_item_layout, parent, false);
                viewHolder = new FeedItemViewHolder(feedItemView);
                break;
            default:
                View title = layoutInflater.inflate(R.layout.recommend_title_layout, parent, false);
                viewHolder = new RecommendTitleViewHolder(title);
                break;
        }
        return viewHolder;
    }

    /**
     * A non-empty payload list means a partial refresh: only the part named by each payload is
     * redrawn, and the full bind is skipped. Holder types not listed here ignore payloads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads != null && payloads.size() > 0) {
            if (holder instanceof FeedItemViewHolder) {
                FeedItemViewHolder itemHolder = (FeedItemViewHolder) holder;
                for (int i = 0; i < payloads.size(); i++) {
                    // Payloads for feed and recommend rows are Integer codes. 3 refreshes the like
                    // state, 4 the follow state, and 5 calls recycle(). Other codes are ignored.
                    switch ((int) payloads.get(i)) {
                        case 3:
                            itemHolder.refreshLikeState();
                            break;
                        case 4:
                            itemHolder.refreshFollowState();
                            break;
                        case 5:
                            itemHolder.recycle();
                            break;
                        default:
                            break;
                    }
                }
            } else if (holder instanceof RecommendItemViewHolder) {
                RecommendItemViewHolder recommendHolder = (RecommendItemViewHolder) holder;
                for (int i = 0; i < payloads.size(); i++) {
                    switch ((int) payloads.get(i)) {
                        case 4:
                            recommendHolder.refreshFollowState();
                            break;
                        default:
                            break;
                    }
                }
            } else if (holder instanceof InterestedUserViewHolder) {
                InterestedUserViewHolder interestedUserHolder = (InterestedUserViewHolder) holder;
                for (int i = 0; i < payloads.size(); i++) {
                    // Interested-user rows receive InterestedUserPayload objects from
                    // updateFollowState and resetInterestedUserFollow. Only type 4 is acted on,
                    // and it passes the user id and new state down to the row's view.
                    InterestedUserPayload payload = (InterestedUserPayload) payloads.get(i);
                    if (payload != null && payload.type == 4) {
                        interestedUserHolder.updateUserFollowState(payload.userId, payload.followState);
                    }
                }
            }
        } else {
            // With no payloads, the full bind below runs.
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Holders are reused across positions, so every full bind sets the current listener again and
     * rebinds the data for this position. The login tip row has no data to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendItemViewHolder) {
            RecommendItemViewHolder recommendItemViewHolder = (RecommendItemViewHolder) holder;
            if (feedItemListener != null) {
                recommendItemViewHolder.setOnFeedItemListener(feedItemListener);
            }
            recommendItemViewHolder.bindRecommendUser(getRecommendUserInfoAt(position), position);
        } else if (holder instanceof FeedItemViewHolder) {
            FeedItemViewHolder feedItemViewHolder = (FeedItemViewHolder) holder;
            if (feedItemListener != null) {
                feedItemViewHolder.setOnFeedItemListener(feedItemListener);
            }
            feedItemViewHolder.bindFeed(getFeedModelAt(position), position);
        } else if (holder instanceof LoginTipViewHolder) {
            LoginTipViewHolder loginTipViewHolder = (LoginTipViewHolder) holder;
            if (loginTipListener != null) {
                loginTipViewHolder.setLoginTipListener(loginTipListener);
            }
        } else if (holder instanceof InterestedUserViewHolder) {
            InterestedUserViewHolder userViewHolder = (InterestedUserViewHolder) holder;
            if (interestedUserListener != null) {
                userViewHolder.setOnInterestedItemUserListener(interestedUserListener);
            }
            userViewHolder.bindUserList(getInterestedUserListAt(position));
        }
    }

    /**
     * Returns 30 when the position is past the end or the entry there is null. onCreateViewHolder
     * turns 30 into a title row.
     */
    @Override
    public int getItemViewType(int position) {
        return (feedDataList != null && feedDataList.size() > position && feedDataList.get(position) != null) ? feedDataList.get(position).getType() : 30;
    }

    @Override
    public int getItemCount() {
        return feedDataList.size();
    }

    /**
     * These getters return null outside 0..size-1 instead of throwing. They also return null when
     * the entry holds a different kind of data.
     */
    @Nullable
    public FeedModel getFeedModelAt(int position) {
        return position < feedDataList.size() && position >= 0 ? feedDataList.get(position).getFeedModel() : null;
    }

    @Nullable
    public RecommendUserInfo getRecommendUserInfoAt(int position) {
        return position < feedDataList.size() && position >= 0 ? feedDataList.get(position).getRecommendUserInfo() : null;
    }

    @Nullable
    public InterestedUserListBean getInterestedUserListAt(int position) {
        return position < feedDataList.size() && position >= 0 ? feedDataList.get(position).getInterestedUserInfoList() : null;
    }

    /**
     * Replaces the whole list with a copy of the given entries and redraws everything.
     */
    public void setFollowData(@NonNull List<FollowDataBean> followDataList) {
        if (feedDataList == null) {
            feedDataList = new ArrayList<>();
        }
        feedDataList.clear();
        feedDataList.addAll(followDataList);
        notifyDataSetChanged();
    }

    /**
     * 追加Feed信息
     */
    public void appendFeeds(@NonNull List<FeedModel> feedModels) {
        if (feedDataList == null) {
            feedDataList = new ArrayList<>();
        }
        // Only non-null models are added, and the inserted range counts what was actually added.
        // For example, with 10 rows and models [a, null, b], the call notifies an insertion at 10
        // of 2 items.
        int positionStart = feedDataList.size();
        for (int i = 0; i < feedModels.size(); i++) {
            FeedModel feedModel = feedModels.get(i);
            if (feedModel != null) {
                feedDataList.add(new FollowDataBean(feedModel));
            }
        }
        notifyItemRangeInserted(positionStart, feedDataList.size() - positionStart);
    }

    /**
     * 设置推荐用户数据
     */
    public void setRecommendData(@NonNull List<RecommendUserInfo> recommendUserInfoList, boolean showLoginTip) {
        if (feedDataList == null) {
            feedDataList = new ArrayList<>();
        }
        // Rebuilds the list as: an optional login tip, then an entry built from 30 (a title row),
        // then the non-null users. With the tip on and two users, the users land at positions 2
        // and 3.
        feedDataList.clear();
        // 添加关注登录提示
        if (showLoginTip) {
            feedDataList.add(new FollowDataBean(33));
        }
        feedDataList.add(new FollowDataBean(30));
        for (int i = 0; i < recommendUserInfoList.size(); i++) {
            RecommendUserInfo recommendUserInfo = recommendUserInfoList.get(i);
            if (recommendUserInfo != null) {
                feedDataList.add(new FollowDataBean(recommendUserInfo));
            }
        }
        notifyDataSetChanged();
    }

    public void appendRecommendUsers(@NonNull List<RecommendUserInfo> recommendUserInfos) {
        if (feedDataList == null) {
            feedDataList = new ArrayList<>();
        }
        // Adds non-null users at the end. The insert notification covers only the entries added,
        // in the same way appendFeeds does.
        int insetPosition = feedDataList.size();
        for (int i = 0; i < recommendUserInfos.size(); i++) {
            RecommendUserInfo recommendUserInfo = recommendUserInfos.get(i);
            if (recommendUserInfo != null) {
                feedDataList.add(new FollowDataBean(recommendUserInfo));
            }
        }
        notifyItemRangeInserted(insetPosition, feedDataList.size() - insetPosition);
    }

    /**
     * 删除Feed信息
     */
    public boolean removeFeedById(String feedId) {
        boolean isListEmpty = false;
        if (feedDataList != null && feedDataList.size() > 0) {
            // Removes every entry whose feed id, converted to a string, equals feedId. The method
            // returns whether the list became empty after the last removal. With no match it
            // returns false.
            for (int i = 0; i < feedDataList.size(); i++) {
                FollowDataBean followDataBean = feedDataList.get(i);
                if (followDataBean == null) {
                    // A null entry ends the scan, so entries after it are not checked.
                    break;
                }
                FeedModel feedModel = followDataBean.getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedDataList.remove(followDataBean);
                    if (feedDataList.size() <= 0) {
                        isListEmpty = true;
                        // When the list becomes empty, the full data-set notification is used
                        // instead of a single removal.
                        notifyDataSetChanged();
                    } else {
                        isListEmpty = false;
                        notifyItemRemoved(i);
                    }
                    // After a removal, the next entry has shifted into index i, so stepping back
                    // makes the loop check it too.
                    i--;
                }
            }
        }
        return isListEmpty;
    }

    /**
     * Returns true if any non-null entry has type 32, the type rendered as a
     * RecommendItemViewHolder.
     */
    public boolean hasRecommendItem() {
        if (feedDataList != null && feedDataList.size() > 0) {
            for (int i = 0; i < feedDataList.size(); i++) {
                FollowDataBean followDataBean = feedDataList.get(i);
                if (followDataBean != null) {
                    if (followDataBean.getType() == 32) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Marks every matching entry liked and adds 1 to its count. There is no break, so duplicate
     * entries for the same feed are all updated. Payload 3 redraws only the like state.
     */
    public void likeFeed(String feedId) {
        if (feedDataList != null && feedDataList.size() > 0) {
            for (int i = 0; i < feedDataList.size(); i++) {
                FeedModel feedModel = feedDataList.get(i).getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedModel.setLiked(true);
                    feedModel.setLikeCount(feedModel.getLikeCount() + 1);
                    notifyItemChanged(i, 3);

                }
            }
        }
    }

    /**
     * Mirrors likeFeed: every match is marked unliked and its count goes down by 1.
     */
    public void unlikeFeed(String feedId) {
        if (feedDataList != null && feedDataList.size() > 0) {
            for (int i = 0; i < feedDataList.size(); i++) {
                FeedModel feedModel = feedDataList.get(i).getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedModel.setLiked(false);
                    feedModel.setLikeCount(feedModel.getLikeCount() - 1);
                    notifyItemChanged(i, 3);
                }
            }
        }
    }

    /**
     * Sets an exact count from the caller instead of adding 1. It stops after the first match, so
     * only one entry changes.
     */
    public void setLikedWithCount(String feedId, long likeCount) {
        if (feedDataList != null && feedDataList.size() > 0) {
            for (int i = 0; i < feedDataList.size(); i++) {
                FeedModel feedModel = feedDataList.get(i).getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedModel.setLiked(true);
                    feedModel.setLikeCount(likeCount);
                    notifyItemChanged(i, 3);
                    break;
                }
            }
        }
    }

    /**
     * Like setLikedWithCount, but marks the feed unliked. Only the first match is updated.
     */
    public void setUnlikedWithCount(String feedId, long likeCount) {
        if (feedDataList != null && feedDataList.size() > 0) {
            for (int i = 0; i < feedDataList.size(); i++) {
                FeedModel feedModel = feedDataList.get(i).getFeedModel();
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    feedModel.setLiked(false);
                    feedModel.setLikeCount(likeCount);
                    notifyItemChanged(i, 3);
                    break;
                }
            }
        }
    }


    /***
     * 批量更新用户关注状态
     */
    public void updateFollowState(String userId, int followState) {
        // Checks three places in each entry: the feed author, a recommended user and every member
        // of an interested-user list. All matches receive the new state.
        if (feedDataList != null && feedDataList.size() > 0) {
            for (int i = 0; i < feedDataList.size(); i++) {
                FeedModel feedModel = feedDataList.get(i).getFeedModel();
                if (feedModel != null
                        && feedModel.getUser() != null
                        && String.valueOf(feedModel.getUser().uid).equals(userId)) {
                    feedModel.setFollowState(followState);
                    // The followed flag is only ever set to true here. For any other state the
                    // flag keeps its previous value, and only followState changes.
                    if (followState == FeedConstants.FEED_FOLLOWED) {
                        feedModel.setFollowed(true);
                    }
                    notifyItemChanged(i, 4);
                }
                RecommendUserInfo recommendUserInfo = feedDataList.get(i).getRecommendUserInfo();
                if (recommendUserInfo != null && String.valueOf(recommendUserInfo.getUid()).equals(userId)) {
                    recommendUserInfo.setFollowState(followState);
                    if (followState == FeedConstants.FEED_FOLLOWED) {
                        recommendUserInfo.setFollowed(true);
                    }
                    notifyItemChanged(i, 4);
                }
                InterestedUserListBean interestedUserListBean = feedDataList.get(i).getInterestedUserInfoList();
                if (interestedUserListBean != null) {
                    List<InterestedUserInfo> infoList = interestedUserListBean.getUserInfos();
                    if (infoList != null && infoList.size() > 0) {
                        for (int j = 0; j < infoList.size(); j++) {
                            InterestedUserInfo info = infoList.get(j);
                            if (info != null && String.valueOf(info.getUid()).equals(userId)) {
                                info.setFollowState(followState);
                                if (followState == FeedConstants.FEED_FOLLOWED) {
                                    info.setFollowed(true);
                                }
                            }
                        }
                        // This notification is sent for every non-empty interested list, whether
                        // or not a user in it matched. The payload carries the id and state so
                        // that onBindViewHolder can pass them to updateUserFollowState.
                        notifyItemChanged(i, new InterestedUserPayload(4, userId, followState));
                    }
                }
            }
        }
    }

    /**
     * Clears the followed flag for matching interested users but leaves their followState alone.
     * The rows are then notified with the FEED_UN_FOLLOWED state.
     */
    public void resetInterestedUserFollow(String userId) {
        if (feedDataList != null && feedDataList.size() > 0) {
            for (int i = 0; i < feedDataList.size(); i++) {
                InterestedUserListBean interestedUserListBean = feedDataList.get(i).getInterestedUserInfoList();
                if (interestedUserListBean != null) {
                    List<InterestedUserInfo> infoList = interestedUserListBean.getUserInfos();
                    if (infoList != null && infoList.size() > 0) {
                        for (int j = 0; j < infoList.size(); j++) {
                            InterestedUserInfo info = infoList.get(j);
                            if (info != null && String.valueOf(info.getUid()).equals(userId)) {
                                info.setFollowed(false);
                            }
                        }
                        notifyItemChanged(i, new InterestedUserPayload(4, userId, FeedConstants.FEED_UN_FOLLOWED));
                    }
                }
            }
        }
    }

    /**
     * Sends a notification only when there was something to clear.
     */
    public void clearData() {
        if (feedDataList != null && feedDataList.size() > 0) {
            feedDataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and drops all three listeners. Holders that are already bound keep the
     * listeners they were given.
     */
    public void release() {
        clearData();
        if (feedItemListener != null) {
            feedItemListener = null;
        }
        if (loginTipListener != null) {
            loginTipListener = null;
        }
        if (interestedUserListener != null) {
            interestedUserListener = null;
        }
    }


    /**
     * 增加帖子到feed流顶部，已存在则更新
     */
    public void addOrUpdateFeed(@Nullable FeedModel feedModel) {
        if (feedDataList == null) {
            feedDataList = new ArrayList<>();
        }
        // A null model does nothing.
        FollowDataBean followDataBean = feedModel != null ? new FollowDataBean(feedModel) : null;
        if (followDataBean != null) {
            // Whether the model counts as already present depends on FollowDataBean.equals. If it
            // does, every entry with the same feedId is replaced and redrawn in place.
            if (feedDataList.contains(followDataBean)) {
                for (int i = 0; i < feedDataList.size(); i++) {
                    FollowDataBean dataBean = feedDataList.get(i);
                    if (dataBean != null && dataBean.getFeedModel() != null && dataBean.getFeedModel().feedId == feedModel.feedId) {
                        feedDataList.set(i, followDataBean);
                        notifyItemChanged(i);
                    }
                }
            } else {
                // A new post goes to the top of the list.
                feedDataList.add(0, followDataBean);
                // If the list held only this new item, a full refresh is sent. Otherwise a single
                // insertion at position 0 is sent.
                if (feedDataList.size() > 1) {
                    notifyItemRangeInserted(0, 1);
                } else {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Each model is added at the top one by one, so new models end up in reverse order. For
     * example, adding [A, B] leaves B above A.
     */
    public void addOrUpdateFeeds(@Nullable List<FeedModel> feedModels) {
        if (feedModels != null && feedModels.size() > 0) {
            for (int i = 0; i < feedModels.size(); i++) {
                addOrUpdateFeed(feedModels.get(i));
            }
        }
    }

    /**
     * Returns the index of the first feed whose id equals the pre-publish id, or -1 when there is
     * no match or the list is empty.
     */
    public int findPositionOfPrePublish(PrePublishBean prePublishBean) {
        if (prePublishBean != null && getItemCount() > 0) {
            for (int i = 0; i < feedDataList.size(); i++) {
                if (feedDataList.get(i) != null && feedDataList.get(i).getFeedModel() != null) {
                    if (prePublishBean.preFeedId == feedDataList.get(i).getFeedModel().getFeedid()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Sends payload 5, which onBindViewHolder routes to FeedItemViewHolder.recycle() for a feed
     * row.
     */
    public void refreshCommentCount(int position) {
        notifyItemChanged(position, 5);
    }
}
