package org.velreren.context.error;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Where the base libraries hand an error they can go on without: it is logged with its stack.
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    public static void handleError(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        DebugLog.error(TAG, throwable);
    }
}
