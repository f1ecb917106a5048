package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.Animator;
import android.view.View;

class RhymeAnimatorListener implements Animator.AnimatorListener {
    final RhymeIconRunnable runnable;

    RhymeAnimatorListener(RhymeIconRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The container stays GONE until the animation starts. This keeps the unscaled icon from
        // flashing before the first frame.
        runnable.holder.rhymeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Forces the resting state, because the last frame may not land exactly on scale 1 and
        // alpha 1.
        runnable.icon.setScaleX(1);
        runnable.icon.setScaleY(1);
        runnable.icon.setAlpha(1F);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled run would otherwise leave the icon half-scaled or transparent.
        runnable.icon.setScaleX(1);
        runnable.icon.setScaleY(1);
        runnable.icon.setAlpha(1F);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
