package com.iqiyi.commonwidget.event;

/**
 * Names an album (a deleted one, in the pages' ValueHolder code 2).
 */
public class AlbumHolder extends RootHandler {
    public AlbumHolder(String albumId) {
        super(albumId);
    }

    public String getAlbumId() {
        return getId();
    }
}
