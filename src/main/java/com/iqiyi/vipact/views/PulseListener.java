/*
 * Listens to the OK button's Lottie animation; each time a play ends while the activity is alive,
 * it posts a PulseRunnable 2000 ms later, so plays repeat with gaps until the task's count reaches
 * three.
 */
package com.iqiyi.vipact.views;

import android.animation.Animator;

class PulseListener implements Animator.AnimatorListener {
    final PulseTask task;

    PulseListener(PulseTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!task.panel.isActivityAlive()){
            return;
        }

        task.panel.okButtonPanel.postDelayed(new PulseRunnable(this), 2000);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
