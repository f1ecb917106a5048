package com.iqiyi.paopao.middlecommon.views;

import android.view.View;

class FlyTimeoutRunnable implements Runnable {
    final FlyStartRunnable flyStart;

    FlyTimeoutRunnable(FlyStartRunnable flyStart) {
        this.flyStart = flyStart;
    }

    @Override
    public void run() {
        // Does the same steps as FlyAnimationListener.onAnimationEnd, but only if that has not run
        // yet.
        if (flyStart.animationEnded) {
            return;
        }
        // The end callback would do the same steps again, so it is dropped.
        flyStart.fly.rankView.flyAnimation.setAnimationListener(null);
        flyStart.fly.rankView.effectScoreText.setVisibility(View.GONE);
        flyStart.fly.rankView.updateState(2);
    }
}
