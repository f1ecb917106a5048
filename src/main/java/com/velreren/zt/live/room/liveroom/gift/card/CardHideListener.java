package com.velreren.zt.live.room.liveroom.gift.card;

/** Told when a gift card has had its time and hides, so the next waiting card can show. */
public interface CardHideListener {
    void hideCardView();
}
