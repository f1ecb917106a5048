/*
 * Shows an album's title and a follow icon, and passes clicks to the hosting Context when that
 * Context implements LongFeedDetailListener. All three constructors run initView, which inflates
 * the layout and wires both click handlers. setData stores the album that the follow handler reads
 * later, so a follow click before any setData call does nothing. The follow icon is shown only
 * while the album is not yet followed.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.LongFeedDetailListener;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class LongFeedAlbumDetailView extends FrameLayout
{
    private LinearLayout albumLayout;
    private TextView titleView;
    private ImageView followIcon;
    /**
     * Kept so the click handlers can reach the host; a Context that is not a
     * LongFeedDetailListener gets no callbacks.
     */
    private Context context;
    private FeedAlbumBean album;

    public LongFeedAlbumDetailView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public LongFeedAlbumDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LongFeedAlbumDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        this.context = context;
        inflate(context, R.layout.view_long_feed_album_deatil, this);
        albumLayout = (LinearLayout) findViewById(R.id.album_lay);
        albumLayout.setOnClickListener(v -> {
            // An album tap needs no album data, so it is forwarded even before setData has run.
            if(this.context != null && this.context instanceof LongFeedDetailListener){
                ((LongFeedDetailListener)this.context).longFeedDetailHeaderViewAlbumClick();
            }
        });
        titleView = (TextView) findViewById(R.id.album_title);
        followIcon = (ImageView) findViewById(R.id.album_follow_icon);
        followIcon.setOnClickListener(v -> {
            if(this.context != null && this.context instanceof LongFeedDetailListener){
                // The follow action is sent only for a stored album that is not followed yet,
                // which matches setData hiding the icon for followed albums.
                if(album != null && !album.isFollowed()) {
                    ((LongFeedDetailListener) this.context).longFeedDetailAlbumFollowClick(album);
                }
            }
        });
    }

    public void setData(FeedAlbumBean album) {
        // A null album leaves the earlier album, title and icon state unchanged.
        if(album == null){
            return;
        }
        this.album = album;

        titleView.setText(album.getAlbumTitle());
        // For example, a followed album hides the icon with GONE, so it takes no space in the
        // layout.
        if(album.isFollowed()){
            followIcon.setVisibility(View.GONE);
        }else {
            followIcon.setVisibility(View.VISIBLE);
        }
    }
}
