package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.ValueAnimator;

/**
 * Scale-in keyframes. From 0 to 200 the scale goes 2 to 1 and alpha 0 to 1. From 200 to 400 the
 * scale grows to 1.2. From 400 to 600 it returns to 1.
 */
class RhymeScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RhymeIconRunnable runnable;

    RhymeScaleUpdateListener(RhymeIconRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        if (animatedValue < 200) {
            // For example, a value of 100 gives scale 1.5 and alpha 0.5.
            runnable.icon.setScaleX(2 - animatedValue / 200);
            runnable.icon.setScaleY(2 - animatedValue / 200);
            runnable.icon.setAlpha(animatedValue / 200);
        } else if (animatedValue < 400) {
            runnable.icon.setScaleX(1 + (animatedValue - 200) / 200 * 0.2F);
            runnable.icon.setScaleY(1 + (animatedValue - 200) / 200 * 0.2F);
        } else {
            // At 600 this reaches exactly 1.0. At 500 it is 1.1.
            runnable.icon.setScaleX(1.2f - (animatedValue - 400) / 200 * 0.2F);
            runnable.icon.setScaleY(1.2f - (animatedValue - 400) / 200 * 0.2F);
        }
    }

}
