package com.velreren.zt.live.room.liveroom.channel;

/**
 * The room's channel panel for a room of several channels: the room's channel buttons toggle it
 * (NID_MULTI_CHANNEL_TOGGLE), a chosen channel is posted as NID_MULTI_CHANNEL_SWITCHED.
 */
public interface ChannelController {
    void setDismissListener(ChannelDismissListener listener);

    void dismiss();

    void release();
}
