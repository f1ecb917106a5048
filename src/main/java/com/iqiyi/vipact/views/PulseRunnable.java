/*
 * Runs one delayed replay of the OK button's Lottie animation, skipped once the activity is gone
 * or the task's count reaches three; each replay increments that count.
 */
package com.iqiyi.vipact.views;

class PulseRunnable implements Runnable {
    final PulseListener listener;

    PulseRunnable(PulseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.task.panel.isActivityAlive()) {
            return;
        }

        if (listener.task.pulseCount >= 3) {
            return;
        }

        listener.task.panel.okButtonLottie.playAnimation();
        listener.task.pulseCount++;
    }
}
