package com.velreren.zt.live.room.liveroom.gift.award;

/**
 * The room's free gift as its buttons use it: they follow its countdown and claim it.
 */
public interface FreeGiftController2 {
    void addListener(GiftView listener);

    void claimGift();
}
