package com.iqiyi.dataloader.beans.community;

import java.util.List;

/**
 * A page of a user's albums, with how many albums there are in all.
 */
public class FeedAlbumListBean {
    private List<FeedAlbumBean> albums;
    private long total;
    private boolean isEnd;

    public List<FeedAlbumBean> getAlbums() {
        return albums;
    }

    public long getTotal() {
        return total;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
