/*
 * Runs after a delay to reveal the close button: if the button exists and the activity is alive,
 * it becomes visible, fades in over 160 ms and gets its tap handler.
 */
package com.iqiyi.vipact.views;

import android.view.View;

class CloseRevealTask implements Runnable {
    final RedPacketPanel panel;
    final boolean animate;

    CloseRevealTask(RedPacketPanel panel, boolean animate) {
        this.panel = panel;
        this.animate = animate;
    }

    @Override
    public void run() {
        if (panel.closeBtn != null && panel.isActivityAlive()) {
            panel.closeBtn.setVisibility(View.VISIBLE);
            panel.fadeInCloseButton();
            panel.closeBtn.setOnClickListener(new CloseClickListener(this));
        }
    }
}
