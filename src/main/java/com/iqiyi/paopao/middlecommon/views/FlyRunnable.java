/*
 * Third stage of HitRankView's sequence. It queues a new FlyStartRunnable on the score text, so
 * each flight has its own animationEnded flag.
 */
package com.iqiyi.paopao.middlecommon.views;

class FlyRunnable implements Runnable {
    final HitRankView rankView;

    FlyRunnable(HitRankView rankView) {
        this.rankView = rankView;
    }

    @Override
    public void run() {
        rankView.effectScoreText.post(new FlyStartRunnable(this));
    }
}
