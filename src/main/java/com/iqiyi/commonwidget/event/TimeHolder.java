/*
 * Wraps a long time in a public field that callers may reassign.
 */
package com.iqiyi.commonwidget.event;

public class TimeHolder {
    public long time;
    public TimeHolder(long time) {
        this.time = time;
    }
}
