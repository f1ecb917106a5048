/*
 * Callback contract for the album card: the card view calls one method per tapped region, handing
 * it the bound album, its newest feed model or its user, each checked non-null first.
 */
package com.iqiyi.acg.communitycomponent.widget.album.card;

import androidx.annotation.NonNull;

import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public interface AlbumItemCardClickListener {
    // 关注事件
    void onFollowAlbumClick(@NonNull FeedAlbumBean feedAlbumBean);
    // 动态详情
    void onFeedDetailClick(@NonNull FeedModel feedModel);
    // 合集详情
    void onAlbumDetailClick(@NonNull FeedAlbumBean feedAlbumBean);
    // 用户信息
    void onAlbumUserClick(@NonNull FeedUserBean feedUserBean);
}
