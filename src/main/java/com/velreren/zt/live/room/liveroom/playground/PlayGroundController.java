package com.velreren.zt.live.room.liveroom.playground;

/**
 * The room's playground, made by the room's screen (LiveRoomCallback.createPlayGroundController);
 * the room releases it as it closes.
 */
public interface PlayGroundController {
    void release();
}
