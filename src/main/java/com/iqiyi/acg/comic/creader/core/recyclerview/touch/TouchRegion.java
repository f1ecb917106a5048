/*
 * Sorts a touch's y position into top, middle or bottom thirds of a given height, using boundaries
 * at 30% and 70%. Each bound is exclusive: with height 1000 the bounds are 300 and 700, so y = 300
 * or y = 700 falls in no band. A null event is never in any band.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.touch;

import android.view.MotionEvent;

/**
 * Splits a height into a top band (first 30%), a middle band and a bottom band (last 30%).
 */
public class TouchRegion {
    private final float topBound;
    private final float bottomBound;

    private TouchRegion(int height) {
        topBound = 3.0F * height / 10.0F;
        bottomBound = height * 7.0F / 10.0F;
    }

    public boolean isTop(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        float y = motionEvent.getY();
        return y < topBound;
    }

    public boolean isMiddle(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        float y = motionEvent.getY();
        return y > topBound && y < bottomBound;
    }

    public boolean isBottom(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        float y = motionEvent.getY();
        return y > bottomBound;
    }

    /**
     * The constructor is private, so instances are made only through this factory method.
     */
    public static TouchRegion of(int height) {
        return new TouchRegion(height);
    }
}
