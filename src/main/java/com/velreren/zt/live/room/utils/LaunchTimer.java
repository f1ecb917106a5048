package com.velreren.zt.live.room.utils;

/**
 * The room's launch in this process: it starts when the room's code is first used and ends when
 * the room asks its player to play (wall-clock ms).
 */
public final class LaunchTimer {

    private static final long launchStartTime = System.currentTimeMillis();
    private static long playStartTime;

    private LaunchTimer() {
    }

    public static long getLaunchStartTime() {
        return launchStartTime;
    }

    /** The ms from the launch's start to the first play request; 0 before it. */
    public static long getLaunchCostTime() {
        return playStartTime > 0L ? playStartTime - launchStartTime : 0L;
    }

    /** Only the first play request ends the launch. */
    public static void setPlayStartTime(long time) {
        if (playStartTime <= 0L) {
            playStartTime = time;
        }
    }
}
