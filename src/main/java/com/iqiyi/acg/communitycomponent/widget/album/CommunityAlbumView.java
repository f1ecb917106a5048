/*
 * Album section view with a header showing the album total, a look-more link, a horizontal album
 * list, and a create-album tip for when there are no albums. setData and setShowCreate each store
 * their value and rerun updateView, so they can be called in either order and the latest pair
 * decides what shows. Whether the tip may show is stored in PluginSettings under
 * PERSONAL_CENTER_SHOW_CREATE_ALBUM_TIP. Closing the tip writes false, which keeps it hidden on
 * later updates. Clicks on the header, the tip and the list items are passed to an
 * AlbumViewListener.
 */
package com.iqiyi.acg.communitycomponent.widget.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumListBean;

import javax.annotation.Nullable;

public class CommunityAlbumView extends LinearLayout implements View.OnClickListener{

    private Context context;
    private RecyclerView recyclerView;
    private CommunityAlbumListAdapter adapter;
    private TextView countView;
    private TextView lookMoreView;
    private FrameLayout createTipLayout;
    private LinearLayout contentLayout;
    private FrameLayout createTipCloseIcon;

    private FeedAlbumListBean albumListBean;
    private boolean showCreate;

    private AlbumViewListener albumViewListener;

    public CommunityAlbumView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * Nested scrolling is turned off so the horizontal list does not take part in an enclosing
     * scroll. The adapter callback reads albumViewListener at tap time, so a listener set later
     * still works.
     */
    private void initRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CommunityAlbumListAdapter(context);
        adapter.setOnAlbumItemClickListener(new AlbumItemClickListener() {
            @Override
            public void onEmptyItemClick() {
                if(albumViewListener != null) {
                    albumViewListener.onEmptyAlbumClick();
                }
            }

            @Override
            public void onAlbumItemClick(@Nullable FeedAlbumBean albumBean, int position) {
                if(albumViewListener != null) {
                    albumViewListener.onAlbumItemClick(albumBean, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * There are three outcomes. With albums, the content shows and the tip hides. With no albums
     * and showCreate true, only the tip shows, unless the stored flag is false, in which case the
     * whole view is gone. With no albums and showCreate false, the whole view is gone.
     */
    private void updateView() {
        if(albumListBean != null && albumListBean.getAlbums() != null && albumListBean.getAlbums().size() >0) {
            setVisibility(VISIBLE);
            contentLayout.setVisibility(VISIBLE);
            createTipLayout.setVisibility(GONE);
            // The count comes from the list bean's getTotal, not from the size of the album list,
            // so it can be larger than the three items shown.
            countView.setText("" + albumListBean.getTotal());
            // The adapter shows at most three albums, so look-more appears only when there are
            // more. A total of 4 shows it, and a total of 3 hides it.
            if(albumListBean.getTotal() > 3) {
                lookMoreView.setVisibility(VISIBLE);
            } else {
                lookMoreView.setVisibility(GONE);
            }

            adapter.setData(showCreate, albumListBean.getAlbums());
        } else {
            if(showCreate) {
                contentLayout.setVisibility(GONE);
                // Defaults to true, so the tip appears until the user closes it.
                if(PluginSettings.getInstance(AppGlobals.appContext).getBoolean("PERSONAL_CENTER_SHOW_CREATE_ALBUM_TIP", true)) {
                    setVisibility(VISIBLE);
                    createTipLayout.setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            } else {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == lookMoreView) {
            if(albumViewListener != null) {
                albumViewListener.onLookMoreClick();
            }
        } else if(v == createTipCloseIcon) {
            if(albumViewListener != null) {
                albumViewListener.onCreateTipCloseClick();
            }
            // The whole view is hidden at once, and the stored false stops updateView from showing
            // the tip again.
            setVisibility(GONE);
            PluginSettings.getInstance(AppGlobals.appContext).putBoolean2("PERSONAL_CENTER_SHOW_CREATE_ALBUM_TIP", false);
        } else if(v == createTipLayout) {
            if(albumViewListener != null) {
                albumViewListener.onCreateTipClick();
            }
        }
    }

    public void setData(@androidx.annotation.Nullable FeedAlbumListBean listBean) {
        albumListBean = listBean;
        updateView();
    }

    public void setOnAlbumViewClickListener(AlbumViewListener viewClickListener) {
        this.albumViewListener = viewClickListener;
    }

    public void setShowCreate(boolean showCreate) {
        this.showCreate = showCreate;
        updateView();
    }

    /**
     * Order matters here: findViews needs the inflated layout, and initRecyclerView needs the
     * recyclerView field that findViews sets.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        inflate(context, R.layout.community_album_list_view_layout, this);
        findViews();
        initRecyclerView();
    }

    public CommunityAlbumView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public CommunityAlbumView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }


    private void findViews() {
        recyclerView = (RecyclerView)findViewById(R.id.album_recycler_view);
        createTipCloseIcon = (FrameLayout)findViewById(R.id.album_create_tip_close_icon);
        contentLayout = (LinearLayout)findViewById(R.id.album_content_layout);
        createTipLayout = (FrameLayout)findViewById(R.id.album_create_tip_layout);
        countView = (TextView)findViewById(R.id.album_count);
        lookMoreView = findViewById(R.id.album_look_more);
        lookMoreView.setOnClickListener(this);
        createTipCloseIcon.setOnClickListener(this);
        createTipLayout.setOnClickListener(this);
    }

    /**
     * Callbacks passed on from the header, the create tip and the list. onAlbumItemClick receives
     * the adapter's one-based position.
     */
    public interface AlbumViewListener {
        void onLookMoreClick();
        void onEmptyAlbumClick();
        void onAlbumItemClick(@Nullable FeedAlbumBean bean, int position);
        void onCreateTipClick();
        void onCreateTipCloseClick();
    }
}
