package org.velreren.video.third.monitor;

import android.util.Log;

/**
 * Logs a wrapped system service's calls, in debug only.
 */
public class WrapLog {

    public static void log(String tag, String content) {
        if (ThirdMonitor.isDebug) {
            Log.d(tag, content);
        }
    }
}
