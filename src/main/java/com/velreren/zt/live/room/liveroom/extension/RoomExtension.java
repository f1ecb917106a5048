package com.velreren.zt.live.room.liveroom.extension;

/**
 * A room's own additions, made by the room's screen (RoomCallback.createRoomExtension); the base
 * room makes none and no member of it is called yet.
 */
public interface RoomExtension {
}
