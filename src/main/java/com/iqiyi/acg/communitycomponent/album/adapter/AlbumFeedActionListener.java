/*
 * Callbacks for album feed actions: clicking an album or detail item, the add entry, and selecting
 * an album.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public interface AlbumFeedActionListener {
    void onAlbumItemClick(FeedAlbumBean albumBean);
    void onAlbumDetailItemClick(FeedAlbumBean albumBean, int pos);
    void onAlbumAddClick();
    void onAlbumSelected(FeedAlbumBean albumBean);
}
