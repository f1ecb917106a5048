package com.velreren.zt.live.room.bean.liveroom;

/** One danmaku colour that the room offers. */
public class DanmakuColorInfo {
    private long dmId;
    private boolean enabled;
    private boolean isDefault;

    public long getDmId() {
        return dmId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
