/*
 * Holds a duration whose value is the initial duration times a factor, truncated to long; e.g.
 * 4000 with factor 1.5 gives 6000. setValue keeps the current factor, and setFactor returns early
 * when the factor is unchanged.
 */
package com.velreren.danmaku.danmaku.model;

public class Duration {

    public long value;
    private long mInitialDuration;
    private float factor = 1;

    public Duration(long value) {
        this.mInitialDuration = value;
        this.value = value;
    }

    public void setValue(long newValue) {
        this.mInitialDuration = newValue;
        this.value = (long) (this.mInitialDuration * factor);
    }

    public void setFactor(float factor) {
        if (this.factor == factor) {
            return;
        }

        this.factor = factor;
        this.value = (long) (this.mInitialDuration * this.factor);
    }
}
