package org.velreren.android.pingback.executor;

import java.util.concurrent.Executor;

/**
 * Lets the host run the SDK's network requests on its own executor. Returning null keeps the
 * SDK's pool.
 */
public interface PingbackExecutorFactory {
    Executor getSenderExecutor();
}
