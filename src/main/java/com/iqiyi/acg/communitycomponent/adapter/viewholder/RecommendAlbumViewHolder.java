/*
 * Shows a nested list of recommended albums inside one feed row: a two-column grid when
 * FeedTextUtils.isFlagBit2Set is true for the view type, otherwise a horizontal strip. The nested
 * adapter reports follow and page clicks back to this holder. The holder forwards each click to
 * the outer listener and then reports it through pingbackListener. Exposure pingbacks for the
 * visible albums are sent when a scroll comes to rest and once after the first layout that follows
 * addAlbums. No pingbacks go out while pingbackListener is null, so setPingbackListener has to be
 * called before the events that should be reported.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.RecommendAlbumAdapter;
import com.iqiyi.acg.communitycomponent.widget.RecommendAlbumItemDecoration;
import com.iqiyi.acg.communitycomponent.widget.RecommendAlbumItemView;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;
import com.iqiyi.dataloader.beans.community.RecommendAlbumListBean;

import java.util.List;

public class RecommendAlbumViewHolder extends RecyclerView.ViewHolder implements RecommendAlbumItemView.RecommendAlbumItemListener{
    /**
     * Fixed at construction. It picks the grid or linear layout, is passed on to the adapter, and
     * is checked again at scroll and layout time to choose the matching exposure method.
     */
    private int viewType;
    private RecyclerView recyclerView;
    private RecommendAlbumAdapter adapter;
    private View changeTipView;
    private FeedItemActionListener pingbackListener;
    private RecommendAlbumItemView.RecommendAlbumItemListener listener;
    private FeedPingbackSender babelPingbackListener;

    /**
     * Only one of these two managers is created, depending on viewType. Each exposure method
     * returns early when its own manager is null, so only the method that matches the layout ever
     * reports.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    public RecommendAlbumViewHolder(View itemView, int type) {
        super(itemView);

        this.viewType = type;

        recyclerView = itemView.findViewById(R.id.recommend_album_recycle_view);
        if (FeedTextUtils.isFlagBit2Set(viewType)) {
            // Uses a span count of 2, so albums fill two columns row by row.
            gridLayoutManager = new GridLayoutManagerWorkaround(itemView.getContext(), 2);
            recyclerView.addItemDecoration(new RecommendAlbumItemDecoration(itemView.getContext()));
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            linearLayoutManager = new LinearLayoutManagerWorkaround(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // The holder registers itself as the item listener, so every item click passes through the
        // holder's pingback code before it reaches the outer listener.
        adapter = new RecommendAlbumAdapter(viewType);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Visible items are reported only when the scroll state becomes idle, so one gesture gives
        // one batch of reports, taken after the positions have settled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (FeedTextUtils.isFlagBit2Set(viewType)) {
                        sendGridVisiblePingbacks();
                    } else {
                        sendLinearVisiblePingbacks();
                    }
                }
            }
        });


        changeTipView = itemView.findViewById(R.id.txt_change_tip);
        // The Babel pingback is sent only when an outer listener is set, and it describes the item
        // at inner position 0. The "funAlbum_more" pingback is sent whether or not a listener is
        // set.
        changeTipView.setOnClickListener(v->{
            if (listener != null) {
                listener.onRecommendAlbumChangeClick();
                if(babelPingbackListener != null && adapter != null) {
                    babelPingbackListener.sendBabelPingback(adapter.getItemByPosition(0), new CommunityPingbackBean()
                            .setrSeat("uca_change").settFeed("u" +
                                    "gc_feed_card_click"));
                }
            }
            sendMorePingback();
        });
    }

    @Override
    public void onRecommendAlbumChangeClick() {
        if (listener != null) {
            listener.onRecommendAlbumChangeClick();
        }
    }

    @Override
    public void onRecommendAlbumFollowClick(String albumId, boolean isFollow, int position) {
        if (listener != null) {
            listener.onRecommendAlbumFollowClick(albumId, isFollow, position);

        }

        if(pingbackListener != null) {
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setAction("follow");
            builder.setContext(itemView.getContext());
            builder.setBlock("0");
            builder.setPosition(getAdapterPosition() + 1);
            builder.setItemId(albumId);
            builder.setFlag("0");
            builder.setSeat("funAlbum_follow" + position);
            pingbackListener.onClick(builder, getAdapterPosition());
        }

    }

    @Override
    public void onRecommendAlbumPageClick(String albumId, int position) {
        if (listener != null) {
            listener.onRecommendAlbumPageClick(albumId, position);

        }

        if(pingbackListener != null) {
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setContext(itemView.getContext());
            builder.setBlock("0");
            builder.setPosition(getAdapterPosition() + 1);
            builder.setItemId(albumId);
            builder.setFlag("0");
            builder.setSeat("funAlbum_click" + position);
            pingbackListener.onClick(builder, getAdapterPosition());
        }
    }

    /**
     * Reports the change-batch tap for the whole row, so no item id is set.
     */
    private void sendMorePingback() {
        if(pingbackListener == null) return;

        //换一批
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(itemView.getContext());
        builder.setBlock("0");
        builder.setPosition(getAdapterPosition() + 1);
        builder.setFlag("0");
        builder.setSeat("funAlbum_more");
        pingbackListener.onClick(builder, getAdapterPosition());
    }

    /**
     * Walks the inclusive range of visible positions and sends one bind pingback per album. Items
     * whose view holder type is 22, and items with an empty album id, are skipped. The seat is the
     * inner index as a string, for example "0" or "1".
     */
    private void sendLinearVisiblePingbacks() {
        if (adapter == null || linearLayoutManager == null || pingbackListener == null) return;

        //可见的item pb
        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
        // The layout manager returns -1 (RecyclerView.NO_POSITION) when nothing is laid out, so an
        // empty or unmeasured list sends nothing.
        if (firstVisible > -1 && lastVisible > -1) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                RecommendAlbumInfo itemInfo = adapter.getItemByPosition(i);
                if (itemInfo != null && itemInfo.getViewHolderType() != 22) {
                    if (TextUtils.isEmpty(itemInfo.getAlbumId())) continue;

                    PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                    builder.setContext(itemView.getContext());
                    builder.setBlock("0");
                    builder.setPosition(getAdapterPosition() + 1);
                    builder.setItemId(itemInfo.getAlbumId());
                    builder.setFlag("0");
                    builder.setSeat(i + "");
                    pingbackListener.onBind(builder, getAdapterPosition());
                }
            }
        }
    }


    /**
     * Same logic as the linear variant, but it reads the visible range from the grid manager.
     */
    private void sendGridVisiblePingbacks() {
        if (adapter == null || gridLayoutManager == null || pingbackListener == null) return;

        //可见的item pb
        int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = gridLayoutManager.findLastVisibleItemPosition();
        if (firstVisible > -1 && lastVisible > -1) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                RecommendAlbumInfo itemInfo = adapter.getItemByPosition(i);
                if (itemInfo != null && itemInfo.getViewHolderType() != 22) {
                    if (TextUtils.isEmpty(itemInfo.getAlbumId())) continue;

                    PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                    builder.setContext(itemView.getContext());
                    builder.setBlock("0");
                    builder.setPosition(getAdapterPosition() + 1);
                    builder.setItemId(itemInfo.getAlbumId());
                    builder.setFlag("0");
                    builder.setSeat(i + "");
                    pingbackListener.onBind(builder, getAdapterPosition());
                }
            }
        }
    }

    public void setPingbackListener(FeedItemActionListener listener) {
        this.pingbackListener = listener;
    }

    /**
     * A null bean, or one with null or empty content, does nothing: no data change, no pingbacks
     * and no scroll. Otherwise the list goes to adapter.addData.
     */
    public void addAlbums(RecommendAlbumListBean albums) {
        if (albums == null) return;

        List<RecommendAlbumInfo> albumInfos = albums.content;
        if (albumInfos != null && albumInfos.size() > 0) {
            adapter.addData(albumInfos);
            // The visible positions are not known until the new items have been laid out, so
            // reporting waits for the next layout pass. The listener then removes itself, so later
            // layouts do not send the reports again.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (FeedTextUtils.isFlagBit2Set(viewType)) {
                        sendGridVisiblePingbacks();
                    } else {
                        sendLinearVisiblePingbacks();
                    }

                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // Returns the strip or grid to its first item after new data arrives.
            if (adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public void followAlbum(String albumId, int followType) {
        adapter.followAlbum(albumId, followType);
    }

    public void setListener(@NonNull RecommendAlbumItemView.RecommendAlbumItemListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument is ignored and the previous sender is kept. A non-null sender is also handed
     * to the adapter.
     */
    public void setBabelPingbackListener3(FeedPingbackSender babelPingbackListener) {
        if(babelPingbackListener == null) {
            return;
        }
        this.babelPingbackListener = babelPingbackListener;
        adapter.setBabelPingbackListener(babelPingbackListener);
    }
}
