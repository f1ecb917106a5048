package com.iqiyi.commonwidget.event;

/**
 * A feed left an album: the album's id and the feed's id.
 */
public class AlbumFeedRemoveEvent extends RemoveFeedFromAlbumEvent {
    public AlbumFeedRemoveEvent(String albumId, long feedId) {
        super(albumId, feedId);
    }
}
