package com.velreren.zt.live.room.utils;

/**
 * The room's launch timing: when its screen was created, got the window focus and saw the movie
 * start (wall-clock ms). One report per cold launch, sent once both the focus and the movie start
 * are known; the screen sets {@link #reported}.
 */
public final class LaunchTimeTracker {

    public static boolean reported;

    private static long createTime;
    private static long focusTime;
    private static long movieStartTime;

    private LaunchTimeTracker() {
    }

    public static void setCreateTime(long time) {
        createTime = time;
    }

    public static void setFocusTime(long time) {
        focusTime = time;
    }

    public static long getFocusTime() {
        return focusTime;
    }

    public static void setMovieStartTime(long time) {
        movieStartTime = time;
    }

    public static long getMovieStartTime() {
        return movieStartTime;
    }

    public static void reset() {
        createTime = 0L;
        focusTime = 0L;
        movieStartTime = 0L;
    }

    /** "focus,movie": the ms from the screen's creation to its window focus and to the movie start. */
    public static String getLaunchInfo() {
        if (createTime <= 0L) {
            return "";
        }
        return (focusTime > 0L ? focusTime - createTime : 0L) + "," + (movieStartTime > 0L ? movieStartTime - createTime : 0L);
    }

    /** The launch timing as a shown block of the player page. */
    public static void report() {
        Analytics.sendShowPingback(new Analytics.PingbackBuilder2()
                .setBlock("launch_time")
                .put("launch", getLaunchInfo())
                .build());
    }
}
