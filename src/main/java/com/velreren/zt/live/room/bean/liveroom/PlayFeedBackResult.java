package com.velreren.zt.live.room.bean.liveroom;

/** The feedback server's answer to a playback report; the room reads nothing from it. */
public class PlayFeedBackResult {
}
