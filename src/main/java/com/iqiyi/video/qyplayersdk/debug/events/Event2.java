/*
 * Holds one timestamped marker: its tag, a monotonic nano time, the wall-clock millis and the
 * creating thread's id and name, plus an optional string map of extras.
 */
package com.iqiyi.video.qyplayersdk.debug.events;

import java.util.HashMap;
import java.util.Map;

public class Event2 {
    public final String tag;
    public final long nanoTime;
    public final long timeMillis;
    public final long threadId;
    public final String threadName;
    public Map<String, String> extras = null;

    public Event2(String tag) {
        this.tag = tag;
        this.nanoTime = System.nanoTime();
        this.timeMillis = System.currentTimeMillis();
        Thread current = Thread.currentThread();
        this.threadId = current.getId();
        this.threadName = current.getName();
    }

    /**
     * Takes the nano time from the caller, for example one captured earlier, but still reads the
     * wall clock and thread at construction.
     */
    public Event2(String tag, long nanoTime) {
        this.tag = tag;
        this.nanoTime = nanoTime;
        this.timeMillis = System.currentTimeMillis();
        Thread current = Thread.currentThread();
        this.threadId = current.getId();
        this.threadName = current.getName();
    }

    public void putExtra(String key, String value) {
        // The map is created on the first put, so extras stays null for events that never get one.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    @Override
    public String toString() {
        // The output leaves out extras.
        return "Event{" +
                "tag='" + tag + '\'' +
                ", nanoTime=" + nanoTime +
                ", timeMillions=" + timeMillis +
                ", threadId=" + threadId +
                ", threadName='" + threadName + '\'' +
                '}';
    }
}
