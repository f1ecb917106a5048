package com.iqiyi.paopao.middlecommon.views;

import android.view.View;

class BubbleTimeoutRunnable implements Runnable {
    final BubbleRunnable bubble;

    BubbleTimeoutRunnable(BubbleRunnable bubble) {
        this.bubble = bubble;
    }

    @Override
    public void run() {
        // Does the same steps as BubbleAnimationListener.onAnimationEnd, but only if that has not
        // run yet.
        if (bubble.animationEnded) {
            return;
        }
        bubble.animationEnded = true;
        // The end callback would do the same steps again, so it is dropped.
        bubble.rankView.fadeAnimation.setAnimationListener(null);
        bubble.rankView.jiayouBangText.setVisibility(View.GONE);
        bubble.rankView.post(bubble.rankView.flyRunnable);
    }
}
