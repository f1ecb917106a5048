package com.velreren.zt.live.room.liveroom.channel;

/** Told when the room's channel panel goes away. */
public interface ChannelDismissListener {
    void onDismiss();
}
