/*
 * Holds the metadata for one log line: a timestamp in epoch milliseconds, a level, a caller and a
 * tag. LogFormatter.formatEntry reads these to build the line prefix, and there are no setters, so
 * the values stay as constructed.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

public class LogEntry {
    private long timestamp;
    private int level;
    private String caller;
    private String tag;

    public LogEntry(long timestamp, int level, String caller, String tag) {
        this.timestamp = timestamp;
        this.level = level;
        this.caller = caller;
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getCaller() {
        return caller;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
