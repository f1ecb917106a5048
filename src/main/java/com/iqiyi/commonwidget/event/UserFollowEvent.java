package com.iqiyi.commonwidget.event;

/**
 * A user was followed or unfollowed (the event code tells which), with the follow value that the
 * server returned.
 */
public class UserFollowEvent extends FollowEvent {
    private final long follow;

    public UserFollowEvent(String uid, long follow) {
        super(uid);
        this.follow = follow;
    }

    public long getFollow() {
        return follow;
    }
}
