package com.iqiyi.danmaku.potent;

import android.animation.Animator;
import android.view.View;

/**
 * Hides one of the potent animation's lottie views when its animation ends, as the container does
 * for its last one before the finish animation.
 */
class RootHandler implements Animator.AnimatorListener {
    private final View view;

    RootHandler(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
