/*
 * Holds the current time in milliseconds. update stores a new time and returns the gap from the
 * previous one; e.g. 1000 then 1016 returns 16.
 */
package com.velreren.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    private long lastInterval;

    public DanmakuTimer() {
    }

    public long update(long uptimeMillis) {
        lastInterval = uptimeMillis - currMillisecond;
        currMillisecond = uptimeMillis;
        return lastInterval;
    }

    public long add(long increment) {
        // Advances by increment, so the returned interval equals increment.
        return update(currMillisecond + increment);
    }
}
