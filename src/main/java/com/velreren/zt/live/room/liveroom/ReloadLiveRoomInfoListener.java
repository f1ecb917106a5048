package com.velreren.zt.live.room.liveroom;

/** Asked to load the room's data again (the error mask's retry). */
public interface ReloadLiveRoomInfoListener {
    void onReload();
}
