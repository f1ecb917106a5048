package com.velreren.zt.live.room.liveroom.gift.card;

import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenMode;

/**
 * Where the room's gift cards stand in one screen mode: the container the card layout moves into,
 * the cards' scale there and how many show at once (the card layout's two: a reading, as the
 * scale of 1).
 */
public class CardParent {
    private static final int MAX_CARD_COUNT = 2;

    private final FrameLayout container;
    private final ScreenMode screenMode;

    public CardParent(FrameLayout container, ScreenMode screenMode) {
        this.container = container;
        this.screenMode = screenMode;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    public float getScale() {
        return 1.0f;
    }

    public int getMaxCardCount() {
        return MAX_CARD_COUNT;
    }
}
