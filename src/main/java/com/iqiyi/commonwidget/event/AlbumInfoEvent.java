package com.iqiyi.commonwidget.event;

/**
 * An album's information changed.
 */
public class AlbumInfoEvent {
    private final String albumId;

    public AlbumInfoEvent(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
