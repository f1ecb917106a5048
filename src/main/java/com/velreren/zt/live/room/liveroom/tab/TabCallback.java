package com.velreren.zt.live.room.liveroom.tab;

/**
 * What a page over the room (a tab, a mask page, a panel) tells the room.
 */
public interface TabCallback {
    /** Whether the room's praise button works while this page shows. */
    boolean canPraise();
}
