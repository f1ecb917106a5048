package com.iqiyi.commonwidget.event;

/**
 * A feed was deleted; getId() is the feed's id, getAlbumId() the album it was in, if any.
 */
public class FeedDeleteEvent extends ContentIdEvent {
    private final String albumId;

    public FeedDeleteEvent(String albumId, String feedId) {
        super(feedId);
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
