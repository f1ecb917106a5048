/*
 * Declares read-only queries about a scroller's position, size, motion, index and loading flags,
 * plus a stop command. It also defines ValueCurve, a function from time to value that
 * ScrollDriver.setCurve accepts.
 */
package me.dkzwm.widget.srl.auxiliary;

import androidx.annotation.NonNull;

/**
 * Read-only state of a scroller.
 */
public interface ScrollState {
    boolean isRunning();

    @NonNull
    float[] getSize();

    float[] getPoint();

    float getOffset();

    @NonNull
    float[] getLocation();

    float getDistance();

    boolean isInitialized();

    boolean canScroll();

    int getDuration();

    int getTargetIndex();

    int getSwipeCount();

    int getMode();

    float getRatio();

    int getHeaderHeight();

    int getFooterHeight();

    boolean isPinned();

    int getStatus();

    float getVelocity();

    boolean canScrollTo(int index);

    boolean isAtTop();

    boolean isAtBottom();

    int getIndex();

    int getCount();

    boolean isFinished();

    boolean isAnimating();

    boolean isLoading();

    boolean isEnabled();

    boolean isFlinging();

    /**
     * Computes a value from two int arguments and a float.
     */
    interface ValueCurve {
        /**
         * Takes the elapsed time, the total duration and a start value; each implementation
         * decides the shape of the curve.
         */
        float computeValue(int currentTime, int duration, float start);
    }

    void stop();
}
