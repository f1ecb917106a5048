package com.velreren.zt.live.room.bean.liveroom;

/** How the room plays its stream. */
public class PlayInfo {
}
