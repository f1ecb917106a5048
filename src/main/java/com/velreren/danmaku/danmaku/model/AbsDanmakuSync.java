/*
 * Abstract source of a sync threshold, a sync state and an uptime in milliseconds.
 */
package com.velreren.danmaku.danmaku.model;

public abstract class AbsDanmakuSync {

    public abstract long getThresholdTimeMills();

    public abstract int getSyncState();

    public abstract long getUptimeMillis();


}
