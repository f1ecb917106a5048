/*
 * Shows a horizontal, scrollable row of recommended albums inflated from a layout, with a tip view
 * that asks for a different set. All constructors route through init, which inflates the layout,
 * looks up the views and then builds the adapter, so the public setters rely on that order having
 * run. Album data, follow state and both listeners are passed on to the adapter, and clicks on the
 * tip go to the item listener plus an optional click pingback.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.BabelPingbackListener;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;

import java.util.List;

public class RecommendAlbumView extends LinearLayout {

    private Context context;

    private RecyclerView recyclerView;
    private TextView tipView;

    private RecommendAlbumAdapter adapter;
    private RecommendAlbumItemView.RecommendAlbumItemListener itemListener;

    private BabelPingbackListener pingbackListener;

    public RecommendAlbumView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RecommendAlbumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RecommendAlbumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Inflation must come first because findViews looks up ids inside this layout and
        // setupRecycler uses the recycler found there.
        inflate(this.context, R.layout.view_recommend_album, this);
        findViews();
        setupViews();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recommend_album_recycle_view);
        tipView = (TextView) findViewById(R.id.txt_change_tip);
        tipView.setOnClickListener(this::onChangeClicked);
    }

    /**
     * Nothing happens, not even the pingback, unless an item listener has been set; the pingback
     * reports the album at position 0 with the change seat.
     */
    private void onChangeClicked(View v) {
        if (itemListener != null) {
            itemListener.onRecommendAlbumChangeClick();

            if (pingbackListener != null && adapter != null) {
                pingbackListener.sendClickPingback(adapter.getItemByPosition(0), new CommunityPingbackBean().setrSeat("uca_change").settFeed("ugc_feed_card_click"));
            }
        }
    }

    private void setupViews() {
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(context, HORIZONTAL, false));
        adapter = new RecommendAlbumAdapter(0);
        recyclerView.setAdapter(adapter);
    }

    public void setAlbums(@NonNull List<RecommendAlbumInfo> albums) {
        adapter.addData(albums);
        // Jumping back to the start only when there is at least one item shows the new set from
        // its first album.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void refreshAlbum(String albumId, int subscribe) {
        adapter.followAlbum(albumId, subscribe);
    }

    public void setOnRecommendAlbumItemListener(@NonNull RecommendAlbumItemView.RecommendAlbumItemListener listener) {
        this.itemListener = listener;
        adapter.setListener(listener);
    }

    public void setBabelPingbackListener(BabelPingbackListener pingbackListener) {
        // A null listener is ignored, so any listener set before stays on both this view and the
        // adapter.
        if (pingbackListener != null) {
            this.pingbackListener = pingbackListener;
            adapter.setBabelPingbackListener(pingbackListener);
        }
    }
}
