/*
 * Listens to the flying score animation: it shows the score text when the flight starts, and at
 * the end it hides the text and moves HitRankView to state 2, which shows the rank toast. The flag
 * it sets lets the matching timeout skip its own copy of the end steps.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.view.View;
import android.view.animation.Animation;

import com.iqiyi.paopao.middlecommon.anim.AnimationEndListener;

class FlyAnimationListener extends AnimationEndListener {
    final FlyStartRunnable flyStart;

    FlyAnimationListener(FlyStartRunnable flyStart) {
        this.flyStart = flyStart;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The score text is made visible at the start so that the moving text can be seen during
        // the flight.
        flyStart.fly.rankView.effectScoreText.setVisibility(View.VISIBLE);
        flyStart.animationEnded = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        flyStart.animationEnded = true;
        flyStart.fly.rankView.effectScoreText.setVisibility(View.GONE);
        flyStart.fly.rankView.updateState(2);
    }
}
