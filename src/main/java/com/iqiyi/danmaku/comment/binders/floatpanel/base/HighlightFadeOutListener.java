/*
 * Ends the highlight cycle. The fade-out starts from a visible overlay at 0.12 alpha, and on end
 * it hides the overlay and collapses the view model so the next bind does not replay it.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HighlightFadeOutListener extends AnimatorListenerAdapter {

    final HighlightFadeOutRunnable runnable;

    HighlightFadeOutListener(HighlightFadeOutRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runnable.listener.holder.highlightLayout.setVisibility(View.GONE);
        runnable.listener.viewModel.collapse();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        runnable.listener.holder.highlightLayout.setAlpha(0.12f);
        runnable.listener.holder.highlightLayout.setVisibility(View.VISIBLE);
    }
}
