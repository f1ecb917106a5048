/*
 * Shows a card of suggested users inside a feed, as a two-column grid or a horizontal row
 * depending on a flag bit in the view-holder type. The holder sits between its
 * InterestedUserAdapter and outside code. Follow and profile clicks from the adapter are passed to
 * the outer listener and also become click pingbacks through feedListener. The change tip triggers
 * a change request plus its own pingbacks. Show pingbacks for the on-screen items go out once
 * after the first layout following bindData, and again whenever scrolling stops. Missing listeners
 * simply skip their reporting, so they must be set before the events they report.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.InterestedUserAdapter;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;

import java.util.List;

public class InterestedUserViewHolder extends RecyclerView.ViewHolder implements InterestedItemView.InterestedUserListener {

    private RecyclerView recyclerView;
    /**
     * Only one of these two managers is created, chosen by the flag in the constructor. The other
     * stays null, and the pingback senders rely on that null check to return early.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private InterestedUserAdapter adapter;

    private InterestedItemView.InterestedUserListener listener;

    /**
     * Set only through setBabelPingbackListener2, which also hands it to the adapter.
     */
    private FeedPingbackSender babelPingbackListener;//babel上报
    private FeedItemActionListener feedListener;//老版上报

    /**
     * Kept so the layout callback in bindData can pick the grid or linear reporter the same way
     * the scroll listener does.
     */
    private int itemType;


    public InterestedUserViewHolder(View itemView, int viewHolderType) {
        super(itemView);
        itemType = viewHolderType;
        recyclerView = itemView.findViewById(R.id.interested_user_recycle_view);
        if (FeedTextUtils.isFlagBit2Set(viewHolderType)) {
            gridLayoutManager = new GridLayoutManager(itemView.getContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManagerWorkaround(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Only the horizontal row gets a 4 dp gap between items.
            recyclerView.addItemDecoration(new SpaceItemDecoration(0, dpToPx(4)));
        }
        adapter = new InterestedUserAdapter(viewHolderType);
        // The holder listens to its own adapter and relays each event outward.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reporting waits until the list comes to rest, so items scrolled past without
                // stopping are not reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (FeedTextUtils.isFlagBit2Set(viewHolderType)) {
                        sendGridVisiblePingbacks();
                    } else {
                        sendLinearVisiblePingbacks();
                    }
                }
            }
        });
        //换一换
        View changeTipView = itemView.findViewById(R.id.txt_change_tip);
        changeTipView.setOnClickListener(v -> {
            // The change request and the babel pingback both need the outer listener, but
            // sendMorePingback below runs even when no listener is set.
            if (listener != null) {
                listener.onInterestedUserChangeClick();
                if (babelPingbackListener != null && adapter != null) {
                    // The babel pingback is tied to the first item in the adapter, not to any
                    // particular user.
                    babelPingbackListener.sendBabelPingback(adapter.getItemByPosition(0), new CommunityPingbackBean().
                            setrSeat("fuc_change").settFeed("ugc_feed_card_click"));
                }
            }
            sendMorePingback();
        });
    }

    //用户列表-换一换
    @Override
    public void onInterestedUserChangeClick() {
        // Change requests coming from the adapter are only forwarded; unlike the tip click in the
        // constructor, they send no pingback.
        if (listener != null) {
            listener.onInterestedUserChangeClick();
        }
    }

    //用户列表-关注按钮点击
    @Override
    public void onInterestedUserFollowClick(long qiyiId, boolean isFollow, int position) {
        if (listener != null) {
            listener.onInterestedUserFollowClick(qiyiId, isFollow, position);
        }
        if (feedListener != null) {
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setAction("follow");
            builder.setContext(itemView.getContext());
            builder.setFeedType("0");
            // Card positions in pingbacks are 1-based, so a card at adapter position 4 reports 5.
            // The rseat suffix keeps the user's 0-based index inside the card, for example
            // funpeople_follow0 for the first user.
            builder.setPosition(getAdapterPosition() + 1);
            builder.setItemId(qiyiId + "");
            builder.setExtType("0");
            builder.setRseat("funpeople_follow" + position);
            feedListener.onClick(builder, getAdapterPosition());
        }
    }

    //用户列表-用户点击
    @Override
    public void onInterestedUserPageClick(long qiyiId, int position) {
        // Same flow as the follow click, but with no action set and a funpeople_click rseat.
        if (listener != null) {
            listener.onInterestedUserPageClick(qiyiId, position);
        }
        if (feedListener != null) {
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setContext(itemView.getContext());
            builder.setFeedType("0");
            builder.setPosition(getAdapterPosition() + 1);
            builder.setItemId(qiyiId + "");
            builder.setExtType("0");
            builder.setRseat("funpeople_click" + position);
            feedListener.onClick(builder, getAdapterPosition());
        }
    }

    /**
     * Runs on every change tip click whenever a feedListener exists.
     */
    private void sendMorePingback() {
        if (feedListener == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(itemView.getContext());
        builder.setFeedType("0");
        builder.setPosition(getAdapterPosition() + 1);
        builder.setExtType("0");
        builder.setRseat("funpeople_more");
        feedListener.onClick(builder, getAdapterPosition());
    }

    /**
     * Show pingbacks for the horizontal layout. When the grid layout is in use,
     * linearLayoutManager is null and this returns without sending anything.
     */
    private void sendLinearVisiblePingbacks() {
        if (feedListener == null || linearLayoutManager == null || adapter == null) {
            return;
        }
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        // Both ends are -1 when no item is laid out, and then nothing is sent. Example: visible
        // positions 1 to 3 send up to three onBind pingbacks with rseats "1", "2" and "3",
        // skipping any null item or item whose type is 22.
        if (firstItemPosition > -1 && lastItemPosition > -1) {
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                InterestedUserInfo interestedUserInfo = adapter.getItemByPosition(i);
                if (interestedUserInfo == null || interestedUserInfo.getViewHolderType() == 22) {
                    continue;
                }
                PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                builder.setContext(itemView.getContext());
                builder.setFeedType("0");
                builder.setPosition(getAdapterPosition() + 1);
                builder.setItemId(interestedUserInfo.getUid() + "");
                builder.setExtType("0");
                builder.setRseat("" + i);
                feedListener.onBind(builder, getAdapterPosition());
            }
        }
    }

    /**
     * Grid counterpart of the linear sender. The visible range runs over adapter positions, so it
     * covers both columns of every shown row.
     */
    private void sendGridVisiblePingbacks() {
        if (feedListener == null || gridLayoutManager == null || adapter == null) {
            return;
        }
        int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        if (firstItemPosition > -1 && lastItemPosition > -1) {
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                InterestedUserInfo interestedUserInfo = adapter.getItemByPosition(i);
                if (interestedUserInfo == null || interestedUserInfo.getViewHolderType() == 22) {
                    continue;
                }
                PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                builder.setContext(itemView.getContext());
                builder.setFeedType("0");
                builder.setPosition(getAdapterPosition() + 1);
                builder.setItemId(interestedUserInfo.getUid() + "");
                builder.setExtType("0");
                builder.setRseat("" + i);
                feedListener.onBind(builder, getAdapterPosition());
            }
        }
    }

    private int dpToPx(int value) {
        float density = itemView.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 4 dp at density 2.625 is
        // 10.5, which becomes 11 px.
        return (int) ((density * value) + 0.5);
    }

    public void setFeedListener(FeedItemActionListener listener) {
        feedListener = listener;
    }


    public void bindData(InterestedUserListBean interestedUserListBean) {
        if (interestedUserListBean == null) {
            return;
        }
        List<InterestedUserInfo> interestedUserInfoList = interestedUserListBean.getUserInfos();
        // A null or empty list leaves the card unchanged and registers no pingback.
        if (interestedUserInfoList != null && interestedUserInfoList.size() > 0) {
            // The layout listener removes itself after its first call, so the show pingbacks for
            // new data go out once, after the new items are laid out, and not on later layouts.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (FeedTextUtils.isFlagBit2Set(itemType)) {
                        sendGridVisiblePingbacks();
                    } else {
                        sendLinearVisiblePingbacks();
                    }
                    ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
            });
            adapter.addData(interestedUserInfoList);
            if (adapter.getItemCount() > 0) {
                // Resets the scroll so the list shows its first item after new data arrives.
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public void followUser(long uid, int from) {
        // Passes the uid and the from value unchanged to the adapter.
        adapter.followUser(uid, from);
    }

    public void setListener(@NonNull InterestedItemView.InterestedUserListener listener) {
        this.listener = listener;
    }

    public void setBabelPingbackListener2(FeedPingbackSender babelPingbackListener2) {
        // A null sender is ignored, so any previously set sender stays in place.
        if (babelPingbackListener2 != null) {
            this.babelPingbackListener = babelPingbackListener2;
            adapter.setBabelPingbackListener(babelPingbackListener2);
        }
    }
}
