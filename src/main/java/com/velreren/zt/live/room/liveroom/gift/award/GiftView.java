package com.velreren.zt.live.room.liveroom.gift.award;

/**
 * A view of the free gift's countdown (the chat tab's and the player's free gift buttons).
 */
public interface GiftView {
    /** The whole wait and the seconds left, in whole seconds; 0: ready to claim. */
    void updateProgress(long total, long remaining);

    void setGiftIcon(String icon);

    /** All of today's free gifts are claimed. */
    void onCompleted();

    void release();
}
