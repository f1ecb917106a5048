package com.iqiyi.acg.commentcomponent.callback;

import androidx.annotation.NonNull;

import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

/**
 * The long feed's screen, told by the album header that the album or its follow button was
 * tapped.
 */
public interface LongFeedDetailListener {
    void longFeedDetailHeaderViewAlbumClick();

    void longFeedDetailAlbumFollowClick(@NonNull FeedAlbumBean feedAlbumBean);
}
