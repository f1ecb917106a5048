/*
 * Pairs a text with a long duration, both fixed at construction.
 */
package com.iqiyi.commonwidget.event;

public class DurationItem extends StringHolder{
    private long duration;
    public DurationItem(String text, long duration) {
        super(text);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
