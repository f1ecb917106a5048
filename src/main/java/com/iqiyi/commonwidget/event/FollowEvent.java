package com.iqiyi.commonwidget.event;

/**
 * A user was followed.
 */
public class FollowEvent extends BaseUserEvent {
    public FollowEvent(String uid) {
        super(uid);
    }

    public String getUid() {
        return getUserId();
    }
}
