package com.velreren.zt.live.room.bean.liveroom.gift;

/** A star (receiver) that a gift may be sent to. */
public class StarInfo {
}
