package org.velreren.android.pingback.internal.logger;

/**
 * Logs the steps of the SDK's setup (keys set, managers built, empty lookups) with the time since
 * the SDK was loaded, so that a misconfigured start can be read back from the log.
 */
public final class PingbackTrace {
    private static final String TAG = "PingbackManager.Trace";
    private static long sStartup = System.currentTimeMillis();

    private PingbackTrace() {
    }

    public static void startup() {
        sStartup = System.currentTimeMillis();
        on("startup", "");
    }

    public static void on(String event, String value) {
        PingbackLog.i(TAG, System.currentTimeMillis() - sStartup, "ms ", event, ":", value);
    }
}
