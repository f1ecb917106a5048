/*
 * Wraps a follow-album list widget found in the item view and passes it album data and a click
 * listener. The holder keeps no state beyond that widget.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.album.follow.CommunityFollowAlbumListView;
import com.iqiyi.acg.communitycomponent.widget.album.follow.CommunityFollowAlbumClickListener;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.List;

public class FollowAlbumListViewHolder extends RecyclerView.ViewHolder {
    private CommunityFollowAlbumListView albumListView;

    public FollowAlbumListViewHolder(View itemView) {
        super(itemView);
        albumListView = itemView.findViewById(R.id.follow_album_list_view);
    }

    public void setAlbums(List<FeedAlbumBean> albums) {
        // A null or empty list returns before the widget is touched. When this holder is reused,
        // the albums from the earlier bind stay on screen.
        if (CollectionUtils.isEmpty(albums)) {
            return;
        }
        albumListView.setAlbums(albums);
    }

    public void setItemClickListener(CommunityFollowAlbumClickListener listener) {
        albumListView.setOnItemClickListener(listener);
    }
}
