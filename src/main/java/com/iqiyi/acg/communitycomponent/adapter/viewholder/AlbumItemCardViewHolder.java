/*
 * Holds an album card view and forwards album binding, click-listener setup and recycle requests
 * to it. A null album is skipped, which leaves the card showing its previous content. recycle asks
 * the card to refresh its follow state.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.album.card.AlbumItemCardView;
import com.iqiyi.acg.communitycomponent.widget.album.card.AlbumItemCardClickListener;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public class AlbumItemCardViewHolder extends RecyclerView.ViewHolder {

    private AlbumItemCardView cardView;

    public AlbumItemCardViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.album_item_card_view_holder);
    }

    public void bindAlbum(FeedAlbumBean albumBean) {
        if (albumBean==null){
            return;
        }
        cardView.bindAlbum(albumBean);
    }

    public void recycle() {
        cardView.refreshFollowState();
    }

    public void setCardClickListener(AlbumItemCardClickListener cardClickListener) {
        cardView.setOnAlbumItemCardClickListener(cardClickListener);
    }
}
