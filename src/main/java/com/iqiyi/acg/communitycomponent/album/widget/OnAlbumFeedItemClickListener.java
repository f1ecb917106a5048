/*
 * Callbacks for feed items in an album list: checkbox toggles by feed id, clicks with a position,
 * drag start with its view holder, and swap notification.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.community.FeedModel;

public interface OnAlbumFeedItemClickListener {
        void onItemBoxClick(String feedId, boolean ischeck);

        void onItemClick(@NonNull FeedModel mFeedModel, int position);

        void onItemDrag(RecyclerView.ViewHolder viewHolder);

        void onItemSwaped();
}
