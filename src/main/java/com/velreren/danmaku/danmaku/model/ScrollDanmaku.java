/*
 * Moves a danmaku at constant speed over the timeline's duration, from the right edge of the
 * canvas to fully past the left edge. measureWith must run first, since it fixes the travel
 * distance and the speed that computePosition uses. layoutAt updates left on every frame inside
 * the time window but keeps the row top it got when first selected. getPositionAt computes the
 * position for any time into one reused bounds array.
 */
package com.velreren.danmaku.danmaku.model;

public class ScrollDanmaku extends BaseDanmaku {
    protected float[] bounds = null;
    protected float left = 0;
    /**
     * Distance per time unit of the duration, set only in measureWith; before that it is 0, which
     * leaves computePosition at the canvas width.
     */
    protected float speed;
    protected float top = -1.0f;
    protected int width;

    @Override
    public float getMeasuredWidth() {
        return this.left + this.paintWidth;
    }

    @Override
    public float getMeasuredHeight() {
        return this.top;
    }

    public ScrollDanmaku() {
    }

    public ScrollDanmaku(TimeScale timeScale) {
        this.timeline = timeScale;
    }

    @Override
    public void layoutAt(Canvas2 cv, float left, float top) {
        if (this.isInTimeWindow()) {
            // Counted on every layoutAt call for which isInTimeWindow holds, not once per showing.
            ++this.displayCount;
        }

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

    protected float computePosition(Canvas2 cv, long now) {
        now -= this.getDisplayTime();
        if (now >= this.timeline.duration) {
            return -this.paintWidth;
        } else {
            // Example: canvas 1000, text 200 and duration 4000 give speed 1200 / 4000 = 0.3. At
            // elapsed 2000, left is 1000 - 600 = 400, and at 4000 it would reach -200, the value
            // the expired branch returns.
            return cv.getWidth() - this.speed * now;
        }
    }

    @Override
    public float getBaseWidth() {
        return this.top + this.paintHeight;
    }

    @Override
    public String toString() {
        return new StringBuilder(100).append("[ time = ").append(this.getTime())
                .append(", actualTime = ").append(this.getDisplayTime())
                .append(", duration = ").append(this.timeline.duration)
                .append(", text = ").append(this.displayText)
                .append(", type = ").append(this.getDrawType())
                .append(", textColor = ").append(this.textStyle.getTextColor())
                .append(", index = ").append(this.index)
                .append(", hashCode = ").append(this.hashCode())
                .append("]").toString();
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
    public void measureWith(Canvas2 cv, boolean reset) {
        super.measureWith(cv, reset);
        this.width = (int) (cv.getWidth() + this.paintWidth);
        // Speed is fixed here from the duration at measure time, so a later TimeScale change takes
        // effect only at the next measure.
        this.speed = (float) this.width / this.timeline.duration;
    }

    @Override
    public int getDrawType() {
        return 1;
    }
}
