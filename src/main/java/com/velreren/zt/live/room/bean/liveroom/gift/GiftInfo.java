package com.velreren.zt.live.room.bean.liveroom.gift;

/** One gift of the room's gift list. */
public class GiftInfo {
    private String giftId;

    public String getGiftId() {
        return giftId;
    }
}
