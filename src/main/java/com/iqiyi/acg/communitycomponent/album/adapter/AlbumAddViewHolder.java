/*
 * Plain holder for the add-album row; FeedAlbumListAdapter attaches its click handler, so it keeps
 * no state.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AlbumAddViewHolder extends RecyclerView.ViewHolder {
    public AlbumAddViewHolder(View itemView) {
        super(itemView);
    }
}
