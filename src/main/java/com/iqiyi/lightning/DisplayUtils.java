package com.iqiyi.lightning;

import android.content.ComponentName;
import android.content.Context;

/**
 * Tracks the reader screen that shows the native kernel. Only one reader may run at a time; while
 * it runs, the kernel is locked and preloads leave its layout alone.
 */
public class DisplayUtils {
    private static final String READER_CLASS = "com.iqiyi.lightning.reader.ReaderActivity";

    private static int sActiveReaders = 0;

    public static synchronized void onReaderCreated() {
        sActiveReaders++;
    }

    public static synchronized void onReaderDestroyed() {
        if (sActiveReaders > 0) {
            sActiveReaders--;
        }
    }

    /**
     * The reader that is open now, or null when none is.
     */
    public static synchronized ComponentName getActiveReader(Context context) {
        return sActiveReaders > 0 ? new ComponentName(context, READER_CLASS) : null;
    }

    public static synchronized boolean isKernelLocked() {
        return sActiveReaders > 0;
    }
}
