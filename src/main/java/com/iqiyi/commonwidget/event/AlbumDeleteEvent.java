/*
 * An event object carrying only an album id string.
 */
package com.iqiyi.commonwidget.event;

public class AlbumDeleteEvent {

    private String albumId;
    public AlbumDeleteEvent(String albumId){
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
