/*
 * Keeps dialogs in arrival order and shows one per showNext call; adding a dialog never displays
 * anything by itself.
 */
package com.iqiyi.commonwidget.common;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ToastQueue {
    private static ToastQueue instance;
    private ConcurrentLinkedQueue<AcgTopToastDialog> queue = new ConcurrentLinkedQueue<>();

    public static ToastQueue getInstance() {
        if (instance == null)
            instance = new ToastQueue();
        return instance;
    }

    /**
     * An empty queue makes this a no-op.
     */
    private synchronized void showNextDialog() {
        AcgTopToastDialog dialog = queue.poll();
        if (dialog == null)
            return;
        dialog.showToast();
    }

    /** Waits to be shown when the toast before it is dismissed. */
    public void add(AcgTopToastDialog dialog) {
        // Null dialogs are dropped, so a null from poll only ever means the queue is empty.
        if (dialog != null) {
            queue.offer(dialog);
        }
    }

    public synchronized void showNext() {
        showNextDialog();
    }
}
