package org.velreren.video.module.qypage.exbean;

/**
 * Posted on the event bus when the user follows or unfollows a creator's account, so that the
 * cards showing that account update their follow button.
 */
public class QYHaoFollowingUserEvent {
    public long uid;
    public boolean isFollowed;

    public QYHaoFollowingUserEvent(long uid, boolean isFollowed) {
        this.uid = uid;
        this.isFollowed = isFollowed;
    }
}
