package com.iqiyi.commonwidget.event;

/**
 * A circle (joined, left, updated) named by its id.
 */
public class CircleEvent {
    public long circleId;

    public CircleEvent(long circleId) {
        this.circleId = circleId;
    }

    public long getCircleId() {
        return circleId;
    }
}
