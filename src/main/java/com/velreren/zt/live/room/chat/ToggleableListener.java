package com.velreren.zt.live.room.chat;

/** A listener that ChatRoomManager switches on when it is added and off when it is removed. */
public interface ToggleableListener {
    void setEnabled(boolean enabled);
}
