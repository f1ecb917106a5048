/*
 * Plain holder for a title row; it binds no data and sets no listeners, so the row shows only what
 * its layout defines.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecommendAlbumTitleViewHolder extends RecyclerView.ViewHolder {

    public RecommendAlbumTitleViewHolder(View itemView) {
        super(itemView);
    }
}
