package com.iqiyi.commonwidget.event;

/**
 * Names an album (a deleted one, in the detail pages' ValueHolder code 2).
 */
public class AlbumHolder extends AlbumInfoEvent {
    public AlbumHolder(String albumId) {
        super(albumId);
    }
}
