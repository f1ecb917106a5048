/*
 * A feed event that also carries an optional album id. Callers must handle a null getAlbumId
 * result.
 */
package com.iqiyi.commonwidget.event;

import androidx.annotation.Nullable;

public class DeleteFeedEvent extends BaseFeedEvent {

    private String albumId;

    public DeleteFeedEvent(@Nullable String albumId, String feedId) {
        super(feedId);
        this.albumId = albumId;
    }

    @Nullable
    public String getAlbumId() {
        return albumId;
    }
}
