/*
 * Holds a fixed title plus a timestamp and an enabled flag that setters can change. The
 * constructor sets only the title, so timestamp starts at 0 and enabled starts at false.
 */
package com.iqiyi.commonwidget.event;

public class TimedTitle {
    private String title;
    private long timestamp;
    private boolean enabled;

    public TimedTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
