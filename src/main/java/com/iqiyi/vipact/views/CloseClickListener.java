/*
 * Handles a tap on the panel's close button: it cancels the panel's visible countdown, stops the
 * shared first countdown, hides the panel with or without the close animation, then tells the
 * callback to reset.
 */
package com.iqiyi.vipact.views;

import android.view.View;

import com.iqiyi.basepay.util.CountdownTimer;

class CloseClickListener implements View.OnClickListener {
    final CloseRevealTask task;

    CloseClickListener(CloseRevealTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.panel.countDownTimer != null) {
            task.panel.countDownTimer.cancel();
        }
        CountdownTimer.stopFirstCountdown();
        task.panel.hidePanel(task.animate);
        if (task.panel.callback != null) {
            task.panel.callback.onReset();
        }
    }
}
