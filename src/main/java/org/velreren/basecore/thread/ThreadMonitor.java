/*
 * Polls an IThreadMonitor on a dedicated background thread: install stops any earlier poller,
 * starts a HandlerThread and schedules a repeating message that refreshes the monitor and reports
 * changes to the optional callback. uninstall cancels the pending message and quits that thread's
 * looper. The static HANDLER is the shared state both methods use.
 */
package org.velreren.basecore.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Desc: 线程监控
 */

public class ThreadMonitor {

    public static final boolean NEED_PRINT_COST = false;

    public interface ThreadChangedCallback {
        void onChanged(IThreadMonitor now);
    }

    private static Handler HANDLER;

    public static IThreadMonitor install() {
        return install(ThreadMonitorFactory.createWithCommonThreadKey());
    }

    public static IThreadMonitor install(IThreadMonitor debugger, ThreadChangedCallback callback) {
        // Uses a default polling period of 2000 ms.
        return install(debugger, 2000, callback);
    }

    public static IThreadMonitor install(IThreadMonitor debugger) {
        return install(debugger, null);
    }

    /**
     * Synchronized with uninstall so two installs cannot interleave and leave two polling threads
     * running.
     */
    public static synchronized IThreadMonitor install(final IThreadMonitor debugger, final int updateMilliSecond, final ThreadChangedCallback callback) {

        // Stops the previous poller first, so only the newest monitor keeps being refreshed.
        uninstall();

        HandlerThread thread = new HandlerThread("ThreadMonitor");
        thread.start();
        HANDLER = new Handler(thread.getLooper(), new Handler.Callback() {
            @SuppressLint("UseLogDirectly")
            @Override
            public boolean handleMessage(Message msg) {
                debugger.refresh();

                if (callback != null && debugger.isChanged()) {
                    callback.onChanged(debugger);
                }

                // Rescheduling from inside the handler keeps the poll going, and the delay counts
                // from the end of each refresh, so slow refreshes stretch the interval.
                msg.getTarget().sendEmptyMessageDelayed(0, updateMilliSecond);
                return false;
            }
        });
        // The first refresh runs after one full period, not right away.
        HANDLER.sendEmptyMessageDelayed(0, updateMilliSecond);

        return debugger;
    }

    public synchronized static boolean uninstall() {

        if (HANDLER == null) {
            return false;
        }

        HANDLER.removeMessages(0);
        // Quitting the looper ends the HandlerThread started by install.
        HANDLER.getLooper().quit();

        return true;
    }
}
