package com.velreren.zt.live.room.bean.liveroom.gift;

/** The free gift that the room hands out. */
public class FreeGiftInfo {
}
