/*
 * Mirror of the scrolling danmaku: it enters from past the left edge and moves right until it is
 * fully past the right edge, using the speed the parent's measureWith sets. Its layoutAt repeats
 * the parent's without counting displays, and getPositionAt uses the reversed computePosition.
 */
package com.velreren.danmaku.danmaku.model;

public class ScrollReverseDanmaku extends ScrollDanmaku {
    public ScrollReverseDanmaku(TimeScale timeScale) {
        super(timeScale);
    }

    @Override
    public float getMeasuredWidth() {
        return this.left + this.paintWidth;
    }

    @Override
    public float getMeasuredHeight() {
        return this.top;
    }

    @Override
    public void layoutAt(Canvas2 cv, float left, float top) {
        if (this.timer != null) {
            long now = this.timer.lastTime;
            long l = now - this.getDisplayTime();
            if (l > 0 && l < this.timeline.duration) {
                this.left = this.computePosition(cv, now);
                if (!this.isSelected()) {
                    this.top = top;
                    this.setSelected(true);
                }

                return;
            }
        }

        this.setSelected(false);
    }

    @Override
    protected float computePosition(Canvas2 cv, long now) {
        now -= this.getDisplayTime();
        if (now >= this.timeline.duration) {
            // Expired items park at the canvas width, just off the right edge.
            return cv.getWidth();
        } else {
            // Starts at -paintWidth at elapsed 0. Example: canvas 1000, text 200 and duration 4000
            // give speed 0.3, so at 2000 left is 600 - 200 = 400, and at 4000 it would be 1000.
            return this.speed * now - this.paintWidth;
        }
    }

    @Override
    public float getBaseWidth() {
        return this.top + this.paintHeight;
    }

    @Override
    public float getBaseHeight() {
        return this.left;
    }

    @Override
    public void setRotation(float rotation) {
        this.top = rotation;
    }

    @Override
    public float[] getPositionAt(Canvas2 cv, long now) {
        if (!this.isMeasured()) {
            return null;
        }

        float left = this.computePosition(cv, now);
        if (this.bounds == null) {
            this.bounds = new float[4];
        }

        this.bounds[0] = left;
        this.bounds[1] = this.top;
        this.bounds[2] = (left + this.paintWidth);
        this.bounds[3] = (this.top + this.paintHeight);
        return this.bounds;
    }

    @Override
    public int getDrawType() {
        return 6;
    }
}
