package com.velreren.zt.live.room.liveroom.gift.gifteffect;

/** The room's gift effects (the animations of sent gifts), switched off by the user's setting. */
public final class GiftEffectManager2 {
    private static final GiftEffectManager2 INSTANCE = new GiftEffectManager2();

    private boolean effectDisabled;

    private GiftEffectManager2() {
    }

    public static GiftEffectManager2 getInstance() {
        return INSTANCE;
    }

    public void setEffectDisabled(boolean disabled) {
        effectDisabled = disabled;
    }

    public boolean isEffectDisabled() {
        return effectDisabled;
    }
}
