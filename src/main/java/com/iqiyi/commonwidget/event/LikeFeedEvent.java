/*
 * A feed event carrying a like count only, with no like-state flag.
 */
package com.iqiyi.commonwidget.event;

public class LikeFeedEvent extends BaseFeedEvent {
    private long likeCount;

    public LikeFeedEvent(String feedId, long likeCount) {
        super(feedId);
        this.likeCount = likeCount;
    }

    public long getLikeCount() {
        return likeCount;
    }
}
