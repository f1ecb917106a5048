/*
 * Pairs a name with a long timestamp; both are set once in the constructor and only read
 * afterwards.
 */
package com.iqiyi.commonwidget.event;

public class NamedTimestamp{
    private String name;
    private long timestamp;

    public NamedTimestamp(String name, long tm) {
        this.name = name;
        this.timestamp = tm;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
