/*
 * Shows a list of CommunityDataBean rows, choosing a feed, banner, interested-user or topics
 * holder from each row's type. A full bind hands the stored listeners to the holder and then binds
 * that row's data. Update methods find rows by comparing String.valueOf of a feed id or user uid
 * with the given string and change the model in place. They then call notifyItemChanged with a
 * payload (3 or 4 for feed rows, InterestedPayloads for interested-user rows), so onBindViewHolder
 * refreshes only the like or follow views instead of rebinding.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.InterestedPayloads;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.BannerViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.InterestedUserViewHolder;
import com.iqiyi.acg.communitycomponent.widget.TopicItemView;
import com.iqiyi.commonwidget.community.BannerClickListener;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Rows in display order; view type, bound data and payload target all read the same index, so
     * every change to this list is followed by a notify call.
     */
    private List<CommunityDataBean> items;

    /**
     * Listeners kept here reach holders only during a full bind, so one set after rows are shown
     * applies once those rows rebind.
     */
    private FeedItemListener feedItemListener;
    private TopicItemView.OnTopicItemClickListener topicItemListener;
    private BannerClickListener bannerClickListener;
    private InterestedItemView.InterestedUserListener interestedItemListener;

    public FeedAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        items = new ArrayList<>();
    }

    public void setOnFeedItemListener(FeedItemListener listener) {
        this.feedItemListener = listener;
    }

    public void setOnTopicItemListener(TopicItemView.OnTopicItemClickListener listener) {
        this.topicItemListener = listener;
    }

    public void setOnCommunityBannerClickListener(BannerClickListener listener) {
        this.bannerClickListener = listener;
    }

    public void setOnInterestedItemUserListener(InterestedItemView.InterestedUserListener listener) {
        this.interestedItemListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // feed item
            case 22:
                holder = new FeedItemViewHolder(mLayoutInflater.inflate(R.layout.list_item_layout, parent, false));
                break;

            // banner
            case 23:
                holder = new BannerViewHolder(mLayoutInflater.inflate(R.layout.community_banner_view_layout, parent, false));
                break;

            // interested users
            case 24:
                holder =  new InterestedUserViewHolder(mLayoutInflater.inflate(R.layout.list_interested_user_layout, parent, false), 0);
                break;

            default:
                holder = new TopicsViewHolder(mLayoutInflater.inflate(R.layout.topices_view_layout, parent, false));
                break;

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the row bean; position must lie within items or get throws.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A non-empty payload list comes from this adapter's notifyItemChanged(i, payload) calls;
        // a null or empty list falls back to a full bind.
        if(payloads != null && payloads.size() > 0) {
            if(holder instanceof FeedItemViewHolder) {
                FeedItemViewHolder feedItemViewHolder = (FeedItemViewHolder) holder;
                for(int i = 0; i < payloads.size(); i++) {
                    // Feed rows get plain Integer payloads, 3 from the like methods and 4 from
                    // updateFollowState; other integer values match no case and do nothing, while
                    // a non-Integer payload would make this cast throw ClassCastException.
                    int type = (int) payloads.get(i);
                    switch(type) {
                        // like state changed
                        case 3:
                            feedItemViewHolder.refreshLikeState();
                            break;
                        // follow state changed
                        case 4:
                            feedItemViewHolder.refreshFollowState();
                            break;
                    }
                }
            }else if(holder instanceof InterestedUserViewHolder) {
                InterestedUserViewHolder interestedUserViewHolder = (InterestedUserViewHolder) holder;
                for(int i = 0; i < payloads.size(); i++) {
                    // Interested-user payloads must be InterestedPayloads; only type 4 updates
                    // a user's follow state.
                    InterestedPayloads payload = (InterestedPayloads) payloads.get(i);
                    // Null entries and payloads whose type is not 4 are ignored.
                    if(payload != null && payload.type == 4) {
                        interestedUserViewHolder.followUser(payload.userId, payload.followState);
                    }
                }
            }
        }else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedItemViewHolder) {
            FeedItemViewHolder feedItemViewHolder = (FeedItemViewHolder) holder;

            // Unlike the other branches, the feed listener is set even when null, so a recycled
            // feed holder never keeps an older listener.
            feedItemViewHolder.setOnFeedItemListener(feedItemListener);
            // For an out-of-range position getFeedModel returns null and bindFeed binds nothing.
            feedItemViewHolder.bindFeed(getFeedModel(position), position);
        }else if(holder instanceof TopicsViewHolder){
            TopicsViewHolder topicsViewHolder = (TopicsViewHolder) holder;
            if(topicItemListener != null){
                topicsViewHolder.setOnTopicClickListener(topicItemListener);
            }
            topicsViewHolder.bindTopics(getTopicBeans(position));
        }else if(holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            if(bannerClickListener != null) {
                bannerViewHolder.setBannerClickListener(bannerClickListener);
            }
            bannerViewHolder.setBanners(getBannerItemBeans(position));
        }else if(holder instanceof InterestedUserViewHolder){
            InterestedUserViewHolder interestedUserViewHolder = (InterestedUserViewHolder) holder;
            if(interestedItemListener != null){
                interestedUserViewHolder.setListener(interestedItemListener);
            }
            interestedUserViewHolder.bindData(getInterestedUserList(position));
        }
    }


    @Nullable
    public InterestedUserListBean getInterestedUserList(int position){
        // The bounds check returns null instead of throwing: with 3 rows, position 3 or -1 gives
        // null.
        return position < items.size() && position >= 0 ? items.get(position).getInterestedUserInfoList() : null;
    }

    @Nullable
    public FeedModel getFeedModel(int position) {
        return position < items.size() && position >=0 ? items.get(position).getFeedModel() : null;
    }

    @Nullable
    private List<TopicBean> getTopicBeans(int position) {
        return position < items.size() && position >=0 ? items.get(position).getTopicBeans() : null;
    }

    @Nullable
    private List<CommunityBannerItemBean> getBannerItemBeans(int position) {
        return position < items.size() && position >= 0 ? items.get(position).getBannerItemBeanList() : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * For each feed row whose author uid matches, it stores the new state and posts payload 4, and
     * onBindViewHolder answers with refreshFollowState. Any other state leaves the followed flag
     * as it was. For interested-user rows it updates every matching user and posts an
     * InterestedPayloads, and the holder applies that through followUser.
     */
    public void updateFollowState(String uid, int followState) {
        if(items != null && items.size()>0){
            for(int i = 0; i < items.size(); i++) {
                FeedModel feedModel = items.get(i).getFeedModel();
                if(feedModel != null && feedModel.getUser() != null) {
                    // String.valueOf lets a numeric uid match the string form, so uid 1024 matches
                    // "1024".
                    if(String.valueOf(feedModel.getUser().uid).equals(uid)) {
                        feedModel.setFollowState(followState);
                        if(followState == FeedConstants.FOLLOW_STATE_FOLLOWED)
                            feedModel.setFollowed(true);

                        this.notifyItemChanged(i, 4);
                    }
                }

                InterestedUserListBean interestedUserListBean = items.get(i).getInterestedUserInfoList();
                if(interestedUserListBean != null){
                    List<InterestedUserInfo> interestedUserInfoList = interestedUserListBean.getUserInfos();
                    if(interestedUserInfoList != null && interestedUserInfoList.size()>0){
                        for(int j = 0; j < interestedUserInfoList.size(); j++){
                            InterestedUserInfo interestedUserInfo = interestedUserInfoList.get(j);
                            if(interestedUserInfo != null){
                                if(String.valueOf(interestedUserInfo.getUid()).equals(uid)){
                                    interestedUserInfo.setFollowState(followState);
                                    if(followState == FeedConstants.FOLLOW_STATE_FOLLOWED) interestedUserInfo.setFollowed(true);
                                }
                            }
                        }
                        // The payload carries uid and state so the holder updates one user without
                        // rebinding the whole list.
                        this.notifyItemChanged(i, new InterestedPayloads(4, uid, followState));
                    }
                }
            }
        }
    }

    /**
     * Changes only interested-user rows, clearing the followed flag of matching users, then posts
     * a follow payload with FOLLOW_STATE_UNFOLLOWED; feed rows are left as they are.
     */
    public void unfollowUser(String uid){
        if(items != null && items.size()>0){
            for(int i = 0; i < items.size(); i++){
                InterestedUserListBean interestedUserListBean = items.get(i).getInterestedUserInfoList();
                if(interestedUserListBean != null){
                    List<InterestedUserInfo> interestedUserInfos = interestedUserListBean.getUserInfos();
                    if(interestedUserInfos != null && interestedUserInfos.size()>0){
                        for(int j = 0; j < interestedUserInfos.size(); j++){
                            InterestedUserInfo interestedUserInfo = interestedUserInfos.get(j);
                            if(interestedUserInfo != null){
                                if(String.valueOf(interestedUserInfo.getUid()).equals(uid)){
                                    interestedUserInfo.setFollowed(false);
                                }
                            }
                        }
                        this.notifyItemChanged(i, new InterestedPayloads(4, uid, FeedConstants.FOLLOW_STATE_UNFOLLOWED));
                    }
                }
            }
        }
    }

    /**
     * Sets the given like count outright rather than adjusting it. Every row with this feed id is
     * updated, and payload 3 refreshes only its like state.
     */
    public void setFeedUnliked(String feedId, long likeCount) {
        if(items == null || items.size() <= 0) return;

        for(int i = 0; i < items.size(); i++) {
            FeedModel feedModel = items.get(i).getFeedModel();
            if(feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(false);
                feedModel.setLikeCount(likeCount);
                notifyItemChanged(i, 3);
            }
        }
    }

    public void setFeedLiked(String feedId, long likeCount) {
        if(items == null || items.size() <= 0) return;

        for(int i = 0; i < items.size(); i++) {
            FeedModel feedModel = items.get(i).getFeedModel();
            if(feedModel != null &&  String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(true);
                feedModel.setLikeCount(likeCount);
                notifyItemChanged(i, 3);
            }
        }
    }

    /**
     * Counts from the model's current value, so 10 becomes 11 and each further call adds one more.
     * setFeedLiked(String, long) sets an absolute count instead.
     */
    public void likeFeedLocally(String feedId) {
        if(items == null || items.size() <= 0) return;

        for(int i = 0; i < items.size(); i++) {
            FeedModel feedModel = items.get(i).getFeedModel();
            if(feedModel != null &&  String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(true);
                feedModel.setLikeCount(feedModel.getLikeCount() + 1);
                notifyItemChanged(i, 3);
            }
        }
    }

    public void unlikeFeedLocally(String feedId) {
        if(items == null || items.size() <= 0) return;

        for(int i = 0; i < items.size(); i++) {
            FeedModel feedModel = items.get(i).getFeedModel();
            if(feedModel != null &&  String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLiked(false);
                feedModel.setLikeCount(feedModel.getLikeCount() -1);
                notifyItemChanged(i, 3);
            }
        }
    }

    /**
     * Removes every row carrying this feed id.
     */
    public void removeFeed(String feedId) {
        if(items == null || items.size() <= 0) return;

        for(int i = 0; i < items.size(); i++) {
            CommunityDataBean dataBean = items.get(i);
            if(dataBean == null) return;

            FeedModel feedModel = dataBean.getFeedModel();
            if(feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                items.remove(dataBean);
                // Once the list is empty a full refresh is sent instead of a single removal.
                if(items.size() > 0)
                    notifyItemRemoved(i);
                else
                    notifyDataSetChanged();
                // Stepping back re-checks this index, which now holds the next row: removing index
                // 2 moves old row 3 to index 2.
                i--;
            }
        }
    }

    /**
     * Wraps each non-null model in a new CommunityDataBean after the existing rows.
     */
    public void appendFeeds(@NonNull List<FeedModel> feedModels) {
        if(items == null)
            items = new ArrayList<>();

        int tmp = items.size();
        for (int i = 0; i < feedModels.size(); i++) {
            if(feedModels.get(i) == null) continue;

            CommunityDataBean dataBean = new CommunityDataBean(feedModels.get(i));
            items.add(dataBean);
        }
        // The inserted range counts only rows actually added: 5 rows plus [a, null, b] gives
        // notifyItemRangeInserted(5, 2).
        notifyItemRangeInserted(tmp, items.size() - tmp);
    }

    /**
     * Replaces all rows with the given beans, which keep their own types, and redraws the whole
     * list.
     */
    public void addData(@NonNull List<CommunityDataBean> dataList){
        if(items == null)
            items = new ArrayList<>();
        items.clear();
        items.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clearData(){
        // Notifies only when rows were removed, so clearing an already empty adapter causes no
        // redraw.
        if(items != null && items.size() > 0){
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The community list's own updates: a refresh replaces the rows with the models, a later page
     * appends them; null models are skipped.
     */
    public void addData(@NonNull List<FeedModel> feedModels, boolean isRefresh) {
        // Clearing and notifying first makes the following range insertion start at position 0.
        if (isRefresh) {
            items.clear();
            notifyDataSetChanged();
        }
        appendFeeds(feedModels);
    }

    /**
     * Same as a refresh: all rows are replaced by these models.
     */
    public void updateData(@NonNull List<FeedModel> feedModels) {
        addData(feedModels, true);
    }

    /**
     * Delegates to the local increment, not to the two-argument setFeedLiked.
     */
    public void setFeedLiked(String feedId) {
        likeFeedLocally(feedId);
    }

    /** Redraws the like state of the rows of this feed. */
    public void notifyLikeClicked(String feedId) {
        // No model field changes here, so the FeedModel must already hold the new like state
        // before this call.
        for (int i = 0; i < items.size(); i++) {
            FeedModel feedModel = items.get(i).getFeedModel();
            if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                notifyItemChanged(i, 3);
            }
        }
    }

    public void setFollowState(String uid, int followState) {
        updateFollowState(uid, followState);
    }

    /**
     * Replaces the count but leaves the liked flag untouched.
     */
    public void updateLikeCount(String feedId, long likeCount) {
        for (int i = 0; i < items.size(); i++) {
            FeedModel feedModel = items.get(i).getFeedModel();
            if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setLikeCount(likeCount);
                notifyItemChanged(i, 3);
            }
        }
    }

    public void updateCommentCount(String feedId, long commentCount) {
        for (int i = 0; i < items.size(); i++) {
            FeedModel feedModel = items.get(i).getFeedModel();
            if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                feedModel.setCommentCount(commentCount);
                // No payload is passed, so the row goes through a full bind; the payload switch
                // has no case for comment count.
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Clears the rows and drops the feed and interested-user listeners; the topic and banner
     * listeners stay set.
     */
    public void release(){
        clearData();
        if(feedItemListener != null){
            feedItemListener = null;
        }
        if(interestedItemListener != null){
            interestedItemListener = null;
        }
    }
}
