/*
 * Lays out a danmaku that stays still and horizontally centred for the timeline's duration after
 * its display time. layoutAt fixes left and top once when the item enters its window and resets
 * them when it leaves. computeLeft supplies the centred offset, cached against canvas width and
 * text width, and getPositionAt rebuilds one reused bounds array from it.
 */
package com.velreren.danmaku.danmaku.model;

public class CenterDanmaku extends BaseDanmaku {
    private float[] bounds = null;
    private int cachedCanvasWidth;
    private float cachedOffset;
    private float cachedWidth;
    protected float top = -1.0f;
    private float left = 0;

    @Override
    public float getMeasuredWidth() {
        return this.left + this.paintWidth;
    }

    @Override
    public float getMeasuredHeight() {
        return this.top;
    }

    public CenterDanmaku(TimeScale timeScale) {
        this.timeline = timeScale;
    }

    @Override
    public void layoutAt(Canvas2 cv, float left, float top) {
        if (this.timer != null) {
            long l = this.timer.lastTime - this.getDisplayTime();
            // Elapsed 0 or less means not yet shown, and at or past the duration it has expired;
            // both cases park the item at the canvas's right edge with top back at -1.
            if (l <= 0 || l >= this.timeline.duration) {
                this.setSelected(false);
                this.top = -1;
                this.left = cv.getWidth();
                return;
            }

            // Position is taken only on first selection, so the item stays put while shown even if
            // later calls pass another top.
            if (!this.isSelected()) {
                this.left = this.computeLeft(cv);
                this.top = top;
                this.setSelected(true);
            }
        }

    }

    protected float computeLeft(Canvas2 cv) {
        float f = 0.0f;
        // Example: canvas 1080 with text 300 wide gives (1080 - 300) / 2 = 390; text wider than
        // the canvas gives 0, left-aligned.
        if (this.cachedCanvasWidth != cv.getWidth() || this.cachedWidth != this.paintWidth) {
            if (this.paintWidth < cv.getWidth()) {
                f = (cv.getWidth() - this.paintWidth) / 2.0f;
            }

            this.cachedCanvasWidth = cv.getWidth();
            this.cachedWidth = this.paintWidth;
            this.cachedOffset = f;
            return f;
        } else {
            return this.cachedOffset;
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
    public float[] getPositionAt(Canvas2 cv, long time) {
        if (!this.isMeasured()) {
            return null;
        } else {
            float left = this.computeLeft(cv);

            if (this.bounds == null) {
                this.bounds = new float[4];
            }

            this.bounds[0] = left;
            this.bounds[1] = this.top;
            this.bounds[2] = (left + this.paintWidth);
            this.bounds[3] = (this.top + this.paintHeight);
            return this.bounds;
        }
    }

    @Override
    public int getDrawType() {
        return 5;
    }
}
