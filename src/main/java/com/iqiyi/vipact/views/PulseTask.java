/*
 * Starts the OK button's Lottie pulse and attaches the listener that chains later replays; this
 * first play does not increment pulseCount, so up to three replays follow it.
 */
package com.iqiyi.vipact.views;

class PulseTask implements Runnable {
    final RedPacketPanel panel;
    int pulseCount;

    PulseTask(RedPacketPanel panel) {
        this.panel = panel;
        this.pulseCount = 0;
    }

    @Override
    public void run() {
        if (!panel.isActivityAlive()) {
            return;
        }

        if (pulseCount >= 3) {
            return;
        }

        panel.okButtonLottie.playAnimation();
        panel.okButtonLottie.addAnimatorListener(new PulseListener(this));
    }
}
