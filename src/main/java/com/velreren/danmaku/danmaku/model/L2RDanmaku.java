/*
 * Moves a danmaku from left to right by mirroring the right-to-left base: layout stores x and y
 * each frame and the edge getters read them back, while getRectAtTime computes the rect for any
 * given time.
 */
package com.velreren.danmaku.danmaku.model;

public class L2RDanmaku extends R2LDanmaku {

    public L2RDanmaku(Duration duration) {
        super(duration);
    }

    @Override
    public void layout(IDisplayer disp, float fromX, float fromY) {
        if (mTimer != null) {
            final long currTime = mTimer.currMillisecond;
            final long deltaDuration = currTime - getActualTime();
            // The item is visible only strictly inside its lifetime; at 0 ms elapsed, or at or
            // past the duration, it falls through and is hidden.
            if (deltaDuration > 0 && deltaDuration < duration.value) {
                x = getAccurateLeft(disp, currTime);

                // The row is taken from fromY only on first show, so later layouts keep the same
                // track.
                if (!isShown()) {
                    y = fromY;
                    setVisibility(true);
                }

                mLastTime = currTime;
                return;
            }
            mLastTime = currTime;
        }
        setVisibility(false);
    }

    @Override
    protected float getAccurateLeft(IDisplayer disp, long currTime) {
        long deltaTime = currTime - this.getActualTime();
        if (deltaTime >= this.duration.value) {
            return disp.getWidth();
        }
        // The item starts with its right edge at x 0 and moves right; e.g. mStepX 0.5, 1000 ms
        // elapsed and paintWidth 200 give 300.
        return mStepX * deltaTime - paintWidth;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public float[] getRectAtTime(IDisplayer disp, long time) {
        if (!isMeasured()) {
            return null;
        }
        final float beginRectLeft = getAccurateLeft(disp, time);
        // The array is made once and overwritten on each call.
        if (mRect == null) {
            mRect = new float[4];
        }
        mRect[0] = beginRectLeft;
        mRect[1] = this.y;
        mRect[2] = beginRectLeft + this.paintWidth;
        mRect[3] = this.y + this.paintHeight;
        return mRect;
    }

    @Override
    public float getLeft() {
        return x;
    }

    @Override
    public float getTop() {
        return y;
    }

    @Override
    public float getRight() {
        return x + this.paintWidth;
    }

    @Override
    public float getBottom() {
        return y + this.paintHeight;
    }

}
