/*
 * Holds a long key set once at construction and read through getKey.
 */
package com.iqiyi.commonwidget.event;

public class LongIdHolder {
    private long key;

    public LongIdHolder(long key) {
        this.key = key;
    }

    public long getKey() {
        return key;
    }
}
