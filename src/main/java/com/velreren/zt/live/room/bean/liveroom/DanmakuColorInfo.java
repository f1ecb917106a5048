package com.velreren.zt.live.room.bean.liveroom;

/** One danmaku colour that the room offers. */
public class DanmakuColorInfo {
    private long dmId;
    private boolean enabled;
    private boolean isDefault;
    /** The colour itself, as the chat's lines carry it ("#RRGGBB"). */
    private String color;

    public long getDmId() {
        return dmId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getColor() {
        return color;
    }
}
