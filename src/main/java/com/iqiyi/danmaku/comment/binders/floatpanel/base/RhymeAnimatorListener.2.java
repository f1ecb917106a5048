package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

class RhymeAnimatorListener implements Animator.AnimatorListener {
    final RhymeIconAttachRunnable attachRunnable;

    RhymeAnimatorListener(RhymeIconAttachRunnable attachRunnable) {
        this.attachRunnable = attachRunnable;
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
        // The container becomes visible only once the animation starts, so the icon is not seen at
        // its raw scale.
        attachRunnable.holder.rhymeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        // End and cancel both return the icon to its rest state, so a cancelled run does not leave
        // it scaled or faded.
        attachRunnable.icon.setScaleX(1.0f);
        attachRunnable.icon.setScaleY(1.0f);
        attachRunnable.icon.setAlpha(1.0f);
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
        attachRunnable.icon.setScaleX(1.0f);
        attachRunnable.icon.setScaleY(1.0f);
        attachRunnable.icon.setAlpha(1.0f);
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {

    }
}
