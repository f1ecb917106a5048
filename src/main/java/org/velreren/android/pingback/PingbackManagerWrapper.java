/*
 * Gives deprecated static entry points that log each call through PingbackLog.logDeprecatedApi and
 * then hand it to PingbackManager or PingbackContextHolder. No method does any work of its own
 * beyond that log call.
 */
package org.velreren.android.pingback;

import android.content.Context;

import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Wrapper of {@link PingbackManager}, all methods are decorated with @Deprecated.
 */
@Deprecated
public class PingbackManagerWrapper {

    private static final String TAG = "PingbackManagerWrapper";

    /**
     * Private so the class is used only through its static methods.
     */
    private PingbackManagerWrapper() {}

    @Deprecated
    public static void start() {
        PingbackLog.logDeprecatedApi();
        PingbackManager.start();
    }

    @Deprecated
    public static void stop() {
        PingbackLog.logDeprecatedApi();
        PingbackManager.stop();
    }

    @Deprecated
    public static void addPingback(Pingback pingback) {
        PingbackLog.logDeprecatedApi();
        // Goes through the default manager instance's send, not a static PingbackManager call as
        // start and stop do.
        PingbackManager.getDefault().send(pingback);
    }

    @Deprecated
    public static PingbackContext getPingbackContext() {
        PingbackLog.logDeprecatedApi();
        return PingbackManager.getPingbackContext();
    }

    @Deprecated
    public static Context getApplicationContext() {
        PingbackLog.logDeprecatedApi();
        return PingbackContextHolder.getContext();
    }
}
