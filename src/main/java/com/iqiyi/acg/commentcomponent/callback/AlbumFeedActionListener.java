package com.iqiyi.acg.commentcomponent.callback;

import com.iqiyi.dataloader.beans.community.VideoInfoBean;

/**
 * The long feed's screen, told by its album section that another feed of the album (a video feed
 * with its video, or a picture feed; position 1-based) or the album's title was tapped.
 */
public interface AlbumFeedActionListener {
    void longFeedDetailAlbumFeedItemViewItemClick(String feedId, VideoInfoBean videoData, int position);

    void longFeedDetailAlbumFeedItemViewItemClick(String feedId, int position);

    void longFeedDetailAlbumFeedItemViewTitleClick();
}
