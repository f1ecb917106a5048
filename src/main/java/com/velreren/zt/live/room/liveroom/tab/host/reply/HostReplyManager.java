package com.velreren.zt.live.room.liveroom.tab.host.reply;

/** The replies to the user's comments on the anchor's messages: how many are unread. */
public final class HostReplyManager {
    private static final HostReplyManager INSTANCE = new HostReplyManager();

    private int unreadCount;

    private HostReplyManager() {
    }

    public static HostReplyManager getInstance() {
        return INSTANCE;
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Leaving the room forgets its replies. */
    public void clear() {
        unreadCount = 0;
    }
}
