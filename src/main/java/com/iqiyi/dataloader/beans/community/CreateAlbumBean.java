package com.iqiyi.dataloader.beans.community;

/**
 * The answer to creating an album: the album as it was created.
 */
public class CreateAlbumBean {
    private FeedAlbumBean album;

    public FeedAlbumBean getAlbum() {
        return album;
    }
}
