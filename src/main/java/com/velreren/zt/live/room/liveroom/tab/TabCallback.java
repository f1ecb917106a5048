package com.velreren.zt.live.room.liveroom.tab;

/**
 * What a page over the room (a tab, a mask page, a panel) tells the room.
 */
public interface TabCallback {
    /** Whether the room's praise button works while this page shows. */
    default boolean canPraise() {
        return true;
    }

    /** Whether the page is one of the room's masks (the not-started and web masks). */
    default boolean isMask() {
        return false;
    }
}
