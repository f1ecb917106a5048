/*
 * Holder for the empty create-album item. It keeps no views, and the adapter only attaches a click
 * listener to it.
 */
package com.iqiyi.acg.communitycomponent.widget.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommunityAlbumEmptyItemViewHolder extends RecyclerView.ViewHolder {

    public CommunityAlbumEmptyItemViewHolder(View itemView) {
        super(itemView);
    }
}
