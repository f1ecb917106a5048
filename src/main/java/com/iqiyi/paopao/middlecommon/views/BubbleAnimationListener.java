/*
 * Listens to the fade on the encouragement text and keeps the bubble's animationEnded flag
 * current. When the fade ends, it hides that text and starts the fly stage.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.view.View;
import android.view.animation.Animation;

import com.iqiyi.paopao.middlecommon.anim.AnimationEndListener;

class BubbleAnimationListener extends AnimationEndListener {
    final BubbleRunnable bubble;

    BubbleAnimationListener(BubbleRunnable bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The flag is reset so that a pending timeout knows the fade is still running.
        bubble.animationEnded = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is set before the follow-up steps, so a BubbleTimeoutRunnable that fires later
        // returns at once instead of repeating them.
        bubble.animationEnded = true;
        bubble.rankView.jiayouBangText.setVisibility(View.GONE);
        bubble.rankView.post(bubble.rankView.flyRunnable);
    }
}
