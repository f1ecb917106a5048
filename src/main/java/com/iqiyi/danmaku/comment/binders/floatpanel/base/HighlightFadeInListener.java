/*
 * Starts and ends the highlight's fade-in. At the start it makes the overlay visible at alpha 0;
 * at the end it posts a HighlightFadeOutRunnable 500 ms later. That runnable and its listener
 * reach the holder and view model through the fields of this listener.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.iqiyi.danmaku.comment.viewmodel.ExpandStateViewModel;

/**
 * 评论高亮动画
 */
class HighlightFadeInListener extends AnimatorListenerAdapter {

    final BaseAdapterDelegateSub.ViewHolder holder;
    final ExpandStateViewModel viewModel;

    HighlightFadeInListener(BaseAdapterDelegateSub delegateSub, BaseAdapterDelegateSub.ViewHolder vh, ExpandStateViewModel viewModel) {
        this.holder = vh;
        this.viewModel = viewModel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.highlightLayout.postDelayed(new HighlightFadeOutRunnable(this), 500);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        holder.highlightLayout.setAlpha(0f);
        holder.highlightLayout.setVisibility(View.VISIBLE);
    }
}
