/*
 * Runs after the fade-in's 500 ms pause and fades the overlay to 0 over 417 ms. It passes itself
 * to HighlightFadeOutListener, which reaches the holder and model through it.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.view.animation.AccelerateDecelerateInterpolator;

class HighlightFadeOutRunnable implements Runnable {
    final HighlightFadeInListener listener;

    HighlightFadeOutRunnable(HighlightFadeInListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.holder.highlightLayout.animate()
                .alpha(0)
                .setDuration(417)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new HighlightFadeOutListener(this))
                .start();
    }
}
