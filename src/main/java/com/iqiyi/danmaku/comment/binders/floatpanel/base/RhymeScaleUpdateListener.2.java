package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

class RhymeScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final RhymeIconAttachRunnable attachRunnable;

    RhymeScaleUpdateListener(RhymeIconAttachRunnable attachRunnable) {
        this.attachRunnable = attachRunnable;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // The value runs from 0 to 600 in three 200-wide phases. In the first, scale goes from 2
        // to 1 while alpha goes from 0 to 1. Scale then grows to 1.2 and settles back to 1. At 300
        // the scale is 1.1.
        float value = (float) animation.getAnimatedValue();
        if (value < 200) {
            attachRunnable.icon.setScaleX(2 - value / 200f);
            attachRunnable.icon.setScaleY(2 - value / 200f);
            attachRunnable.icon.setAlpha(value / 200f);
        } else if (value < 400) {
            attachRunnable.icon.setScaleX((float) (1 + (value - 200.0f) / 200f * 0.2f));
            attachRunnable.icon.setScaleY((float) (1 + (value - 200.0f) / 200f * 0.2f));
        } else {
            attachRunnable.icon.setScaleX((float) (1.2f - (value - 400.0f) / 200f * 0.2f));
            attachRunnable.icon.setScaleY((float) (1.2f - (value - 400.0f) / 200f * 0.2f));
        }
    }
}
