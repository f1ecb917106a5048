package org.velreren.android.video.ui.account.verify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The SMS code pages' countdown: message 1 starts it (or goes on with it), and the page hears each
 * remaining second and then that it may send again; message 2 stops it at once (the send failed).
 * The page is held weakly, so a closed page hears nothing.
 */
public class ReceiveSmsHandler extends Handler {
    private static final int COUNT_SECONDS = 60;

    /** The page the countdown shows on. */
    public interface IUI {
        void countDown(int remain);

        void reCount();
    }

    private final WeakReference<IUI> uiRef;
    /** Seconds left; -1 when no countdown runs. */
    private int remaining = -1;

    public ReceiveSmsHandler(IUI ui) {
        super(Looper.getMainLooper());
        uiRef = new WeakReference<>(ui);
    }

    @Override
    public void handleMessage(Message msg) {
        IUI ui = uiRef.get();
        if (ui == null) {
            return;
        }
        if (msg.what == 1) {
            if (remaining < 0) {
                remaining = COUNT_SECONDS;
            }
            if (remaining == 0) {
                remaining = -1;
                ui.reCount();
                return;
            }
            ui.countDown(remaining--);
            sendEmptyMessageDelayed(1, 1000);
        } else if (msg.what == 2) {
            removeMessages(1);
            remaining = -1;
            ui.reCount();
        }
    }
}
