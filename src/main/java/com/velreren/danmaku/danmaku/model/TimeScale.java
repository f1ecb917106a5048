/*
 * Keeps the duration equal to the base duration times a scale, truncated to long, and recomputes
 * it when either changes; for example, base 4000 at scale 1.5 gives 6000.
 */
package com.velreren.danmaku.danmaku.model;

public class TimeScale {
    private long baseDuration;
    public long duration;
    private float scale = 1;

    public TimeScale(long duration) {
        this.baseDuration = duration;
        this.duration = duration;
    }

    public void setBaseDuration(long baseDuration) {
        this.baseDuration = baseDuration;
        this.duration = (long) (this.scale * ((float) baseDuration));
    }

    public void setScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            this.duration = (long) (scale * ((float) this.baseDuration));
        }
    }
}
