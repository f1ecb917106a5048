/*
 * Callback for the album list, with one method for the empty create item and one for an album with
 * its position.
 */
package com.iqiyi.acg.communitycomponent.widget.album;

import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import javax.annotation.Nullable;

public interface AlbumItemClickListener {
    void onEmptyItemClick();
    void onAlbumItemClick(@Nullable FeedAlbumBean albumBean, int position);
}
