/*
 * Moves a danmaku along a straight line or a polyline path over its own duration, after an
 * optional delay, and fades its fill alpha. setRange sets the endpoints, duration and delay, and
 * setPath then splits that duration across the path segments by length, so setPath must come after
 * setRange. getPositionAt computes alpha and position for a time, writes them into the bounds
 * array and updates selection from isOutOfRange. layoutAt just calls it with the timer's last
 * time, and the measured and base getters read corners straight from that array.
 */
package com.velreren.danmaku.danmaku.model;

public class SpecialDanmaku extends BaseDanmaku {
    public Segment[] segments;
    public long duration;
    public long delay;
    public float startX, startY;
    public float endX, endY;
    public float deltaX, deltaY;
    public int startAlpha;
    public int endAlpha;
    public int alphaRange;
    public long alphaDuration;

    /**
     * Holds left, top, right and bottom in that order; getPositionAt overwrites it and returns
     * this same array.
     */
    private float[] bounds = new float[4];

    @Override
    public float getMeasuredWidth() {
        return this.bounds[2];
    }

    @Override
    public float getMeasuredHeight() {
        return this.bounds[1];
    }

    public SpecialDanmaku() {
    }

    @Override
    public void layoutAt(Canvas2 cv, float left, float top) {
        // Ignores the left and top passed in and reads timer.lastTime directly, so the timer must
        // be set before layout.
        this.getPositionAt(cv, this.timer.lastTime);
    }

    @Override
    public void setRotation(float rotation) {
        this.bounds[1] = rotation;
    }

    @Override
    public float getBaseWidth() {
        return this.bounds[3];
    }

    @Override
    public float getBaseHeight() {
        return this.bounds[0];
    }

    @Override
    public float[] getPositionAt(Canvas2 cv, long time) {
        if (!this.isMeasured()) {
            return null;
        }

        time -= this.getDisplayTime();

        // Alpha is timed from the display time, before the delay is removed. Example: startAlpha
        // 255, alphaRange -255 and alphaDuration 1000 give, at time 250, 255 + (int) -63.75 = 192,
        // since the cast truncates toward zero.
        if (this.alphaDuration > 0 && this.alphaRange != 0) {
            // Interpolate the alpha over time.
            if (time >= this.alphaDuration) {
                this.fillAlpha = this.endAlpha;
            } else {
                this.fillAlpha = this.startAlpha + (int) (this.alphaRange * ((float) time / (float) this.alphaDuration));
            }
        }

        float left = startX;
        float top = startY;

        time -= this.delay;

        if (this.duration > 0 && time >= 0 && time <= this.duration) {
            // Movement is expected.
            float c = (float) time / this.duration;
            if (this.segments != null) {
                Segment segment = null;
                for (Segment s : this.segments) {
                    // Each segment passed over leaves its end point in left and top. An axis with
                    // zero delta therefore keeps that value, and a time inside no segment, such as
                    // the duration itself or a gap from truncated segment durations, rests on the
                    // last end point.
                    if (time >= s.startTime && time < s.endTime) {
                        segment = s;
                        break;
                    }
                    left = s.end.x;
                    top = s.end.y;
                }

                if (segment != null) {
                    float dx = segment.dx;
                    float dy = segment.dy;

                    c = (float) (time - segment.startTime) / segment.duration;

                    float ox = segment.start.x;
                    float oy = segment.start.y;

                    if (dx != 0) {
                        left = ox + c * dx;
                    }

                    if (dy != 0) {
                        top = oy + c * dy;
                    }
                }
            } else {
                if (deltaX != 0) {
                    left += c * deltaX;
                }

                if (deltaY != 0) {
                    top = startY + c * deltaY;
                }
            }
        } else if (time > duration) {
            left = endX;
            top = endY;
        }

        this.bounds[0] = left;
        this.bounds[1] = top;
        this.bounds[2] = (left + this.paintWidth);
        this.bounds[3] = (top + this.paintHeight);

        this.setSelected(!this.isOutOfRange());
        return this.bounds;
    }

    public void setRange(float startX, float startY, float endX, float endY, long duration, long delay) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.deltaX = endX - startX;
        this.deltaY = endY - startY;
        this.duration = duration;
        this.delay = delay;
    }

    public void setPath(float[][] points) {
        // A null path is ignored, an empty array fails on points[0], and a single point sets start
        // and end to it without touching segments.
        if (points == null) {
            return;
        }

        this.startX = points[0][0];
        this.startY = points[0][1];
        this.endX = points[points.length - 1][0];
        this.endY = points[points.length - 1][1];

        if (points.length > 1) {
            this.segments = new Segment[points.length - 1];

            for (int i = 0; i < segments.length; i++) {
                this.segments[i] = new Segment();
                this.segments[i].setPoints(new Point2(points[i][0], points[i][1]), new Point2(points[i + 1][0], points[i + 1][1]));
            }

            float totalDistance = 0;
            for (Segment segment : segments) {
                totalDistance += segment.length();
            }

            Segment last = null;
            for (Segment segment : this.segments) {
                float distance = segment.length();
                // Example: points (0,0), (30,40) and (30,100) give lengths 50 and 60, total 110,
                // so with duration 1100 the segments run 0 to 500 and 500 to 1100. If all points
                // coincide, the share is NaN and each duration casts to 0.
                segment.duration = (long) (distance / totalDistance * this.duration);
                segment.startTime = last == null ? 0 : last.endTime;
                segment.endTime = segment.startTime + segment.duration;
                last = segment;
            }
        }
    }

    @Override
    public int getDrawType() {
        return 7;
    }

    public class Segment {
        Point2 start;
        Point2 end;
        public long duration;
        public long endTime;
        float dx;
        float dy;
        public long startTime;

        public void setPoints(Point2 start, Point2 end) {
            this.start = start;
            this.end = end;
            this.dx = end.x - start.x;
            this.dy = end.y - start.y;
        }

        public float length() {
            return this.end.distanceTo(this.start);
        }

        public float[] getEndCoords() {
            return new float[]{this.end.x, this.end.y};
        }

        public float[] getStartCoords() {
            return new float[]{this.start.x, this.start.y};
        }
    }

    private class Point2 {
        float x;
        float y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float distanceTo(Point2 end) {
            float dx = Math.abs(this.x - end.x);
            float dy = Math.abs(this.y - end.y);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
    }
}
