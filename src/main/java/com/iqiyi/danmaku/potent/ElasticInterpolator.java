/*
 * Maps progress t to 2^(−10t)·sin(2π(t−0.1)/0.4)+1. At t=0 the sine term is −1, so the output
 * starts at 0, and at t=1 it is about 1.001.
 */
package com.iqiyi.danmaku.potent;

import android.view.animation.Interpolator;

class ElasticInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        // damped sine wave settling at 1
        float p = (float) 0.4;
        float s = (float) 0.1;
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / p) + 1);
    }
}
