/*
 * Feeds the community list: each feed is shown by a holder chosen by its picture count, and one
 * footer row follows whenever the list is non-empty. Holder clicks go through itemCallback to the
 * outer listener. Follow clicks record the feed id in addedFeedIds, so a rebind passes loadMarked
 * true for that item. markFollowed, notifyFeedChanged and onFeedUpdate send integer payloads
 * through notifyItemChanged. bindPayloads turns each payload into one partial update on the holder
 * instead of a full rebind.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.event.FeedActionEvent;
import com.iqiyi.acg.biz.cartoon.model.CommunityBean;
import com.iqiyi.acg.biz.cartoon.model.CommunityListData.ListBean;
import com.iqiyi.acg.biz.cartoon.model.PicturesBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommunityRecyclerAdapter extends RecyclerView.Adapter<CommunityRecyclerViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so adapter and caller share one list,
     * and changes made outside need a matching notify call.
     */
    private List<ListBean> mData = Collections.synchronizedList(new ArrayList<ListBean>());
    private LayoutInflater mLayoutInflater;
    private CommunityItemView.FeedActionListener listener;
    /**
     * Start state for footers created later; setNoMore also updates a footer that already exists.
     */
    private boolean noMoreFlag = false;

    @Override
    public void onBindViewHolder(CommunityRecyclerViewHolder holder, int position) {
        bindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(CommunityRecyclerViewHolder holder, int position, List<Object> payloads) {
        bindPayloads(holder, position, payloads);
    }

    @Override
    public CommunityRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CommunityRecyclerAdapter(Context context, List<ListBean> list, CommunityItemView.FeedActionListener listener) {
        mData = list;
        mLayoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public CommunityRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        CommunityRecyclerViewHolder holder;
        // viewType is the code from getItemViewType: 0 is the footer, 1 to 9 get dedicated
        // holders, and anything else gets the generic one. Types 5 and 6 share one layout, and 7,
        // 8 and 9 share the nine-cell layout, which those holders fill or partly hide.
        switch (viewType) {
            case 0 :
                holder = new CommunityListFootView(mLayoutInflater.inflate(R.layout.footer_comment_list, parent, false), noMoreFlag);
                // Only the most recently created footer holder is kept for setNoMore.
                footView = (CommunityListFootView)holder;
                break;
            case 1:
                holder = new CommunityItemView_1(mLayoutInflater.inflate(R.layout.view_community_list_item_1, parent, false), itemCallback);
                break;
            case 2:
                holder = new CommunityItemView_2(mLayoutInflater.inflate(R.layout.view_community_list_item_2, parent, false), itemCallback);
                break;
            case 3:
                holder = new CommunityItemView_3(mLayoutInflater.inflate(R.layout.view_community_list_item_3, parent, false), itemCallback);
                break;
            case 4:
                holder = new CommunityItemView_4(mLayoutInflater.inflate(R.layout.view_community_list_item_4, parent, false), itemCallback);
                break;
            case 5:
                holder = new CommunityItemView_5(mLayoutInflater.inflate(R.layout.view_community_list_item_6, parent, false), itemCallback);
                break;
            case 6:
                holder = new CommunityItemView_6(mLayoutInflater.inflate(R.layout.view_community_list_item_6, parent, false), itemCallback);
                break;
            case 7:
                holder = new CommunityItemView_7(mLayoutInflater.inflate(R.layout.view_community_list_item_9, parent, false), itemCallback);
                break;
            case 8:
                holder = new CommunityItemView_8(mLayoutInflater.inflate(R.layout.view_community_list_item_9, parent, false), itemCallback);
                break;
            case 9:
                holder = new CommunityItemView_9(mLayoutInflater.inflate(R.layout.view_community_list_item_9, parent, false), itemCallback);
                break;
            default:
                holder = new CommunityItemView(mLayoutInflater.inflate(R.layout.view_community_list_item, parent, false), itemCallback);
        }
        return holder;
    }

    public void bindPayloads(CommunityRecyclerViewHolder holder, int position, List payloads) {
        // With no payloads this is a full bind. Otherwise each payload is an Integer code: 0 plays
        // the follow animation, 1 hides the follow icon, 2 resets it and 3 refreshes the counts.
        // The holder is cast to CommunityItemView for these.
        if(payloads == null || payloads.size() == 0) {
            bindViewHolder(holder, position);
        }else {
            for(int i = 0; i<payloads.size(); i++) {
                switch ((int)payloads.get(i)) {
                    case 0:
                        ((CommunityItemView)holder).playFollowAnimation();
                        break;
                    case 1:
                        ((CommunityItemView)holder).hideFollowIcon();
                        break;
                    case 2:
                        ((CommunityItemView)holder).resetFollowIcon();
                        break;
                    case 3:
                        ((CommunityItemView)holder).refreshCounts();
                        break;
                }
            }
        }
    }

    public void bindViewHolder(CommunityRecyclerViewHolder holder, int position) {
        // loadMarked is true while the feed id is still in addedFeedIds, that is, after a follow
        // click and before markFollowed or notifyFeedChanged clears it. The footer position takes
        // the else branch and binds a null item.
        if(mData.size() > position && mData.get(position) != null && mData.get(position).feed != null) {
            holder.bindItem(getItem(position), addedFeedIds.contains(mData.get(position).feed.feedId), position);
        }else {
            holder.bindItem(getItem(position), false, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data are the footer (type 0). Otherwise the type equals the picture
        // count; for example, a feed with 4 pictures gets type 4 and CommunityItemView_4. A null
        // item, a null feed or no pictures give 10, which createItemHolder maps to the generic
        // holder, as it does for counts above 9.
        if(mData.size() > 0 && position >= mData.size()) {
            return 0;
        }else {
            if(mData.get(position) == null || mData.get(position).feed == null) {
                return 10;
            }else {
                return mData.get(position).feed.pictures != null && mData.get(position).feed.pictures.size() != 0 ? mData.get(position).feed.pictures.size() : 10;
            }
        }
    }

    /**
     * 如果有加载footer一并计算在内
     */
    @Override
    public int getItemCount() {
        // An empty list shows no footer either.
        if(mData.size() == 0) return 0;
        return mData.size() + 1;
    }

    private CommunityListFootView footView;

    public void setNoMore(boolean noMore) {
        noMoreFlag = noMore;
        // The XOR is true only when the footer's state differs, so repeat calls send no update.
        // Example: a footer built with false and then setNoMore(true) is updated, and position
        // getItemCount() - 1, the footer's slot, is rebound.
        if(footView != null && (footView.noMore ^ noMore)) {
            if(getItemCount() > 0) {
                footView.setNoMore(noMore);
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    public void addData(List<ListBean> list) {
        boolean firstAdd = false;
        // The first batch uses a full refresh because the footer appears with it. Later batches
        // are inserted after the old end; for example, 20 items plus 10 gives
        // notifyItemRangeInserted(20, 10).
        if(mData.size() == 0) firstAdd = true;
        if(list != null && list.size() > 0) {
            mData.addAll(list);
            if(firstAdd) {
                notifyDataSetChanged();
            }else {
                notifyItemRangeInserted(mData.size() - list.size(), list.size());
            }
        }
    }

    // Replaces the items in place and clears the pending follow marks
    public void resetData(List<ListBean> datas) {
        addedFeedIds.clear();
        mData.clear();
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    public ListBean getItem(int position) {
        if(position < mData.size() && position >= 0) {
            return mData.get(position);
        }else {
            return null;
        }
    }

    public synchronized void removeFeed(String feedId) {
        if(TextUtils.isEmpty(feedId) || mData.size() == 0) return;
        int pos = -1;
        // Only the first feed with this id is removed.
        for (int i = 0; i < mData.size(); i++) {
            if(mData.get(i) != null && mData.get(i).feed != null && TextUtils.equals(feedId, mData.get(i).feed.feedId)) {
                pos = i;
                break;
            }
        }
        // The pending follow mark is dropped even when the feed is not in the list.
        addedFeedIds.remove(feedId);
        if(pos != -1) {
            mData.remove(pos);
            // When the last feed goes, the footer goes too (the count drops from 2 to 0), so a
            // full refresh is used.
            if(mData.size() != 0) {
                notifyItemRemoved(pos);
            }else {
                notifyDataSetChanged();
            }
        }
    }

    void onFeedUpdate(FeedActionEvent event) {
        // Applies a like, follow or comment change from the event to the first feed with the same
        // id, then rebinds it with payload 3, the counts-only update.
        if(TextUtils.isEmpty(event.feedId) || mData.size() == 0) return;
        int pos = -1;
        for (int i = 0; i < mData.size(); i++) {
            if(mData.get(i) != null && mData.get(i).feed != null && TextUtils.equals(event.feedId, mData.get(i).feed.feedId)) {
                pos = i;
                break;
            }
        }
        if(pos != -1) {
            CommunityBean bean = mData.get(pos).feed;

            // != binds tighter than ^, so this is true only when the stored state differs from the
            // event. For example, agree 0 with isAgree true sets agree to 1 and adds 1, while a
            // repeated true event leaves agreeCount unchanged.
            if(bean.agree != 0 ^ event.isAgree) {
                bean.agree = event.isAgree ? 1 : 0;
                bean.agreeCount += event.isAgree ? 1 : -1;
            }

            bean.isFollowed = event.isFollowed;

            // commentCountDelta may be negative; it is added as is.
            bean.commentCount += event.commentCountDelta;
            notifyItemChanged(pos, 3);
        }
    }

    /**
     * Forwards every holder callback to listener and drops it once onDestroy has cleared listener.
     */
    private CommunityItemView.FeedActionListener itemCallback = new CommunityItemView.FeedActionListener() {
        @Override
        public void onCommentClick(CommunityBean bean) {
            if(listener != null) {
                listener.onCommentClick(bean);
            }
        }

        @Override
        public void onJoinFeedClick(CommunityBean bean) {
            if(listener != null) {
                listener.onJoinFeedClick(bean);
            }
        }

        @Override
        public void onFollowClick(String uid, String feedId) {
            if(listener != null) {
                // The mark is recorded only when a listener exists, so loadMarked stays false if
                // the click is dropped.
                addedFeedIds.add(feedId);
                listener.onFollowClick(uid, feedId);
            }
        }

        @Override
        public void onUserClick(String uid) {
            if(listener != null) {
                listener.onUserClick(uid);
            }
        }

        @Override
        public void onPictureClick(List<PicturesBean> pictures, int pos) {
            if(listener != null) {
                listener.onPictureClick(pictures, pos);
            }
        }

        @Override
        public void onFeedLongClick(CommunityBean bean) {
            if(listener != null) {
                listener.onFeedLongClick(bean);
            }
        }
    };

    /**
     * Feed ids whose follow click is pending; cleared by markFollowed, notifyFeedChanged,
     * removeFeed, resetData and onDestroy.
     */
    private final Set<String> addedFeedIds = new HashSet<>();
    /**
     * Clears the pending mark, then for every feed by uid sends payload 0 (follow animation) to
     * the clicked feed and payload 1 (hide icon) to that author's other feeds, and sets isFollowed
     * on each. uid and feedId must be non-null.
     */
    public synchronized void markFollowed(String uid, String feedId) {
        addedFeedIds.remove(feedId);
        for (int i = 0; i < mData.size(); i++) {
            CommunityBean bean = mData.get(i).feed;
            if(bean != null && uid.equals(bean.uid)) {
                if(feedId.equals(bean.feedId)) {
                    notifyItemChanged(i, 0);
                }else {
                    notifyItemChanged(i, 1);
                }
                bean.isFollowed = true;
            }
        }
    }

    /**
     * Clears the pending mark and sends payload 2 to reset the follow icon on the feed matching
     * both uid and feedId; isFollowed is left unchanged.
     */
    public synchronized void notifyFeedChanged(String uid, String feedId) {
        addedFeedIds.remove(feedId);
        for (int i = 0; i < mData.size(); i++) {
            CommunityBean bean = mData.get(i).feed;
            if(bean != null && uid.equals(bean.uid) ) {
                if(feedId.equals(bean.feedId)) {
                    notifyItemChanged(i, 2);
                }
            }
        }
    }

    public void onDestroy() {
        // After this, itemCallback forwards nothing and bindViewHolder marks no item.
        listener = null;
        addedFeedIds.clear();
    }
}
