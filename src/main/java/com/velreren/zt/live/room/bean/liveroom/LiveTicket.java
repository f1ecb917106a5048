package com.velreren.zt.live.room.bean.liveroom;

/** A ticket to a paid live. */
public class LiveTicket {
}
