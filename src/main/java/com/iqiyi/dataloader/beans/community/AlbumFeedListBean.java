package com.iqiyi.dataloader.beans.community;

import java.util.List;

/**
 * A page of the feeds of one album, with the album and how many feeds it holds.
 */
public class AlbumFeedListBean {
    private FeedAlbumBean album;
    private List<FeedModel> feeds;
    private long total;
    private boolean isEnd;

    public FeedAlbumBean getAlbum() {
        return album;
    }

    public List<FeedModel> getFeeds() {
        return feeds;
    }

    public long getTotal() {
        return total;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
