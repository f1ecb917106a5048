package org.velreren.basecard.common.thread;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;

/**
 * A task of the cards that may run on any thread: what onSafeRun throws is logged and dropped in
 * release builds and rethrown in debug builds, as the cards' other callbacks do.
 */
public abstract class SafeRunnable implements Runnable {

    private static final String TAG = "SafeRunnable";

    @Override
    public final void run() {
        try {
            onSafeRun();
        } catch (RuntimeException e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            CardLog.e(TAG, e);
        }
    }

    public abstract void onSafeRun();
}
