package com.velreren.zt.live.room.bean.liveroom;

/** The room's colour theme; a room without one uses the default. */
public class AppTheme {
}
