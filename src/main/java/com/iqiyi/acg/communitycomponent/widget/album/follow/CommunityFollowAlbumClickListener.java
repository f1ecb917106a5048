/*
 * Callbacks for the followed-album grid: a cell tap with its album and position, or the more link.
 */
package com.iqiyi.acg.communitycomponent.widget.album.follow;

import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

public interface CommunityFollowAlbumClickListener {

    void onAlbumItemClick(FeedAlbumBean albumBean, int position);

    void onMoreClick();

}
