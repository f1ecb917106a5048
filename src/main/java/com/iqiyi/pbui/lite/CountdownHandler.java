/*
 * Runs a per-second countdown on the handler's thread: each message with what 1 lowers the
 * counter, reports it to a weakly held listener and schedules the next tick, until zero reports
 * finish and resets the counter to 60.
 */
package com.iqiyi.pbui.lite;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountdownHandler extends Handler {
    /**
     * Held weakly, so the handler does not keep the listener alive; once it is collected, ticks
     * stop rescheduling and the countdown halts silently.
     */
    private WeakReference<CountdownListener> listenerRef;
    private int countdownSeconds = 60;

    public CountdownHandler(CountdownListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public void setCountdownSeconds(int seconds) {
        this.countdownSeconds = seconds;
    }

    // what == 1 ticks the countdown once per second, what == 2 stops and resets it
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Starting at 60, the first tick reports 59 and the sixtieth reports 0; the next
                // message then takes the else branch, reports finish and resets to 60.
                if (countdownSeconds > 0) {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onCountdownTick(--countdownSeconds);
                        sendEmptyMessageDelayed(1, 1000L);
                    }
                } else {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onCountdownFinished();
                    }
                    this.countdownSeconds = 60;
                }
                break;
            case 2:
                countdownSeconds = 60;
                // Drops any pending tick, so a scheduled message cannot restart the countdown
                // after the stop.
                removeMessages(1);
                if (listenerRef.get() != null) {
                    listenerRef.get().onCountdownFinished();
                    break;
                }
            default:
                break;
        }
        super.handleMessage(message);
    }

    public interface CountdownListener {
        void onCountdownTick(int seconds);

        void onCountdownFinished();
    }
}
