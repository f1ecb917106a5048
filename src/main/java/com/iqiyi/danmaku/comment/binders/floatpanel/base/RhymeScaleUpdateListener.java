/*
 * Drives the rhyme icon's entrance on each frame from a 0–600 animated value. It reads the icon
 * from whichever runnable built it; exactly one of the two fields is non-null, set by the
 * constructor used.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.ValueAnimator;

import com.iqiyi.danmaku.rhyme.RhymeIcon;

class RhymeScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RhymeIconRunnable runnable;
    final RhymeIconAttachRunnable attachRunnable;

    RhymeScaleUpdateListener(RhymeIconRunnable runnable) {
        this.runnable = runnable;
        this.attachRunnable = null;
    }

    RhymeScaleUpdateListener(RhymeIconAttachRunnable attachRunnable) {
        this.runnable = null;
        this.attachRunnable = attachRunnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        // The reply row's runnable or the sub row's one, whichever started the animation.
        RhymeIcon icon = runnable != null ? runnable.icon : attachRunnable.icon;
        // Phase one shrinks the icon from 2 to 1 while fading it in; at 100, scale is 1.5 and
        // alpha 0.5.
        if (animatedValue < 200) {
            icon.setScaleX(2 - animatedValue / 200);
            icon.setScaleY(2 - animatedValue / 200);
            icon.setAlpha(animatedValue / 200);
        } else if (animatedValue < 400) {
            // Phase two grows the icon to 1.2 (1.1 at 300); phase three brings it back to 1 (1.1
            // at 500), where the end listener also pins it.
            icon.setScaleX(1 + (animatedValue - 200) / 200 * 0.2F);
            icon.setScaleY(1 + (animatedValue - 200) / 200 * 0.2F);
        } else {
            icon.setScaleX(1.2f - (animatedValue - 400) / 200 * 0.2F);
            icon.setScaleY(1.2f - (animatedValue - 400) / 200 * 0.2F);
        }
    }

}
