/*
 * Animator callbacks for the rhyme icon's entrance: the container is revealed when the animation
 * starts, and the icon's scale and alpha are reset to 1 when it ends or is cancelled.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.danmaku.rhyme.RhymeIcon;

class RhymeAnimatorListener implements Animator.AnimatorListener {
    final RhymeIcon icon;
    final ViewGroup rhymeContainer;

    RhymeAnimatorListener(RhymeIconRunnable runnable) {
        this.icon = runnable.icon;
        this.rhymeContainer = runnable.holder.rhymeContainer;
    }

    RhymeAnimatorListener(RhymeIconAttachRunnable attachRunnable) {
        this.icon = attachRunnable.icon;
        this.rhymeContainer = attachRunnable.holder.rhymeContainer;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The container was hidden by showRhymeIcon, so for animated rows the icon only appears
        // once the animation begins.
        rhymeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Resetting on both end and cancel means an interrupted animation never leaves the icon
        // scaled or faded.
        icon.setScaleX(1);
        icon.setScaleY(1);
        icon.setAlpha(1F);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        icon.setScaleX(1);
        icon.setScaleY(1);
        icon.setAlpha(1F);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
