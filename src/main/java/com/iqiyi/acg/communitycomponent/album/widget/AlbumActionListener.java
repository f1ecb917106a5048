package com.iqiyi.acg.communitycomponent.album.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.community.FeedModel;

/**
 * The older album detail page's list actions: a row's drag handle starts a drag, a row's box flips its
 * selection (with the state before the tap), a row opens its feed, and a dragged row moved.
 */
public interface AlbumActionListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onFeedSelectChanged(String feedId, boolean isSelected);

    void onFeedClick(@NonNull FeedModel feedModel, int pos);

    void onDragFeed();
}
