/*
 * Callbacks for album list interactions. Each passes the affected FeedAlbumBean except the add
 * click, and detail clicks also pass the item position.
 */
package com.iqiyi.acg.communitycomponent.album.adapter;

import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

/**
 * 专辑列表相关listener
 */
public interface OnFeedAlbumListener {
    void onAlbumAddClick();
    void onAlbumItemClick(FeedAlbumBean albumBean);

    /**
     * 添加/更新 时 选择相册
     */
    void onAlbumSelected(FeedAlbumBean albumBean);

    void onAlbumDetailItemClick(FeedAlbumBean albumBean, int itemPosition);
}
