package com.velreren.zt.live.room.bean.liveroom;

/** The room's note on the app version: type 1 is an upgrade that the room may offer first. */
public class VersionInfo {
    private int type;

    public int getType() {
        return type;
    }
}
