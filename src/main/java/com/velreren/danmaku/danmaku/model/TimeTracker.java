/*
 * Tracks the current time and the delta from the previous one; advance moves forward by a delta
 * through update.
 */
package com.velreren.danmaku.danmaku.model;

public class TimeTracker {
    private long delta;
    public long lastTime;

    public long update(long time) {
        this.delta = time - this.lastTime;
        this.lastTime = time;
        return this.delta;
    }

    public long advance(long delta) {
        return update(this.lastTime + delta);
    }
}
