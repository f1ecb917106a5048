package com.iqiyi.paopao.middlecommon.views;

class FlyStartRunnable implements Runnable {
    final FlyRunnable fly;
    public boolean animationEnded;

    FlyStartRunnable(FlyRunnable flyRunnable) {
        fly = flyRunnable;
    }

    @Override
    public void run() {
        // The animation is rebuilt on each run, so the screen positions are read at start time.
        fly.rankView.initFlyAnimation();
        fly.rankView.effectScoreText.startAnimation(fly.rankView.flyAnimation);
        fly.rankView.flyAnimation.setAnimationListener(new FlyAnimationListener(this));
        // getDuration returns 1200 ms, which excludes the 200 ms start offset, so the offset is added.
        fly.rankView.effectScoreText.postDelayed(new FlyTimeoutRunnable(this), fly.rankView.flyAnimation.getStartOffset() + fly.rankView.flyAnimation.getDuration());
    }
}
