package com.velreren.zt.live.room.bean.liveroom;

/** A room's theme as previewed while it is being set up (polled by the room). */
public class ThemePreview {
    private AppTheme theme;

    public AppTheme getTheme() {
        return theme;
    }
}
