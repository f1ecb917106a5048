package com.velreren.zt.live.room.bean.liveroom;

/** The room's props: whether gifts are on. */
public class PropInfo {
    private boolean giftEnabled;

    public boolean isGiftEnabled() {
        return giftEnabled;
    }
}
