/*
 * Pairs an album id string with a numeric feed id. The feed id here is a long, and the class does
 * not extend BaseFeedEvent.
 */
package com.iqiyi.commonwidget.event;

public class RemoveFeedFromAlbumEvent {

    private String albumId;
    private long feedId;

    public RemoveFeedFromAlbumEvent(String albumId, long feedId){
        this.albumId = albumId;
        this.feedId = feedId;
    }

    public long getFeedId() {
        return feedId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
