package com.iqiyi.commonwidget.event;

/**
 * Posted by the album page when it takes a feed out; an AlbumFeedRemoveEvent for its readers.
 */
public class RemoveFeedEvent extends AlbumFeedRemoveEvent {
    public RemoveFeedEvent(String albumId, long feedId) {
        super(albumId, feedId);
    }
}
