/*
 * Holder for one album entry. The inflated item view must itself be an AlbumTagView, because the
 * constructor casts itemView to it, and bind copies the album title into that view as its name.
 */
package com.iqiyi.acg.communitycomponent.widget.album;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.personalcenter.widget.AlbumTagView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class CommunityAlbumItemViewHolder extends RecyclerView.ViewHolder {

    private AlbumTagView albumTagView;
    public CommunityAlbumItemViewHolder(@NonNull View itemView) {
        super(itemView);
        albumTagView = (AlbumTagView)itemView;
    }

    public void bind(@NonNull FeedAlbumBean albumBean) {
        albumTagView.setName(albumBean.getAlbumTitle());
    }
}
