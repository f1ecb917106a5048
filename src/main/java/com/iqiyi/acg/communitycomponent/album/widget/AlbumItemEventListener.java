/*
 * Events an album feed item sends to its host: item tap, checkbox toggle by feed id, and drag
 * start.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.community.FeedModel;

public interface AlbumItemEventListener {
    void onItemClick(@NonNull FeedModel feedModel, int position);

    void onItemBoxClick(String feedId, boolean isChecked);

    void onItemDrag(RecyclerView.ViewHolder viewHolder);
}
