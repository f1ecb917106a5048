/*
 * Shows up to four followed albums in a four-column grid with a see-more link. initView inflates
 * the layout, finds the grid and link, creates the adapter and hooks the link, so setAlbums and
 * setOnItemClickListener can be called any time after construction. setAlbums trims the list to
 * four and shows the link only when there are more albums. One listener serves both the cell taps
 * and the link.
 */
package com.iqiyi.acg.communitycomponent.widget.album.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.GridSpaceDecoration;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.List;

public class CommunityFollowAlbumListView extends FrameLayout {

    private Context context;

    private RecyclerView recyclerView;
    private TextView lookMoreView;

    private CommunityFollowAlbumClickListener listener;
    private CommunityFollowAlbumListAdapter adapter;

    public CommunityFollowAlbumListView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CommunityFollowAlbumListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CommunityFollowAlbumListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        this.context = context;
        inflate(context, R.layout.community_follow_album_view_layout, this);
        findViews();
        setupRecyclerView();

        lookMoreView.setOnClickListener(view -> {
            if(listener != null){
                listener.onMoreClick();
            }
        });

    }

    private void findViews(){
        recyclerView = findViewById(R.id.follow_album_recycler_view);
        lookMoreView = findViewById(R.id.album_look_more);
    }

    public void setAlbums(List<FeedAlbumBean> feedAlbumBeans) {
        // A null or empty list only hides the link; the adapter keeps the albums it already had.
        if (feedAlbumBeans == null || feedAlbumBeans.size() <= 0) {
            lookMoreView.setVisibility(GONE);
            return;
        }

        List<FeedAlbumBean> finalAlbums;
        // For example, 6 albums show the first 4 plus the link; exactly 4 show all of them with no
        // link.
        if (feedAlbumBeans.size() > 4) {
            // subList returns a view backed by the caller's list, which the adapter then holds.
            finalAlbums = feedAlbumBeans.subList(0, 4);
            lookMoreView.setVisibility(VISIBLE);
        } else {
            finalAlbums = feedAlbumBeans;
            lookMoreView.setVisibility(GONE);
        }

        adapter.setData(finalAlbums);
    }

    private void setupRecyclerView(){
        GridLayoutManager gridLayoutManager = new GridLayoutManagerWorkaround(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Passes 12 dp, converted to pixels, as the decoration's first argument; the other three
        // are zero.
        RecyclerView.ItemDecoration itemDecoration = new GridSpaceDecoration(DisplayUtils.dpToPxSafe(context, 12.0F), 0, 0, 0);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new CommunityFollowAlbumListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(CommunityFollowAlbumClickListener listener){
        this.listener = listener;
        // Also passed to the adapter, so one listener gets both the cell taps and the more-link
        // tap.
        adapter.setFollowAlbumListClickListener(listener);
    }
}
