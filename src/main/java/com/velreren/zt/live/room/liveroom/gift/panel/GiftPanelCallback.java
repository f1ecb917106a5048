package com.velreren.zt.live.room.liveroom.gift.panel;

/**
 * What the gift panel asks of the room: the room's bottom panel folds away when the gifts open.
 */
public interface GiftPanelCallback {
    void hideBottomBar();
}
