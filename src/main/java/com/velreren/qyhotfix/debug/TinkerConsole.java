/*
 * Collects every console message into one newline-separated buffer and, after each append, posts a
 * snapshot of the whole buffer to the main thread for the registered listener. The shared lock
 * keeps appends and snapshots in order across threads.
 */
package com.velreren.qyhotfix.debug;

import android.os.Handler;
import android.os.Looper;

public class TinkerConsole {

    private static final StringBuilder consoleLogs = new StringBuilder();
    private static final Object lock = new Object();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static OnConsoleChangeListener mListener;

    public interface OnConsoleChangeListener {
        void onConsoleChange(final String consoleLog);
    }

    public static void putLog(String log, Object... args) {
        synchronized (lock) {
            if (consoleLogs.length() != 0) {
                consoleLogs.append("\n");
            }
            // With no format arguments the message is used as given, so a '%' in it is not treated
            // as a format specifier.
            String _log = args == null || args.length <= 0 ? log : String.format(log, args);
            consoleLogs.append(_log);
            onConsoleChange(consoleLogs.toString());
        }
    }

    private static void onConsoleChange(final String consoleLog) {
        if (mListener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked again here because it can change between posting and
                // running on the main thread.
                if (mListener != null) {
                    mListener.onConsoleChange(consoleLog);
                }
            }
        });
    }

}
