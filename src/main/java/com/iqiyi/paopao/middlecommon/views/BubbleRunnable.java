/*
 * Second stage of HitRankView's sequence: it plays the fade animation on the encouragement text
 * and schedules a timeout at the fade's duration. animationEnded is shared by the end listener and
 * the timeout, so whichever arrives first hides the text and posts the fly stage.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.view.animation.AnimationUtils;

import com.iqiyi.acg.R;

class BubbleRunnable implements Runnable {
    final HitRankView rankView;
    public boolean animationEnded;

    BubbleRunnable(HitRankView rankView) {
        this.rankView = rankView;
    }

    @Override
    public void run() {
        rankView.fadeAnimation = AnimationUtils.loadAnimation(rankView.context, R.anim.d_);
        rankView.jiayouBangText.startAnimation(rankView.fadeAnimation);
        rankView.fadeAnimation.setAnimationListener(new BubbleAnimationListener(this));
        // Fallback for the case where the end callback has not arrived by the fade's expected end
        // time.
        rankView.jiayouBangText.postDelayed(new BubbleTimeoutRunnable(this), rankView.fadeAnimation.getDuration());
    }
}
