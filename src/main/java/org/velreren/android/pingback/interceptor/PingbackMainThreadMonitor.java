package org.velreren.android.pingback.interceptor;

import org.velreren.android.pingback.Pingback;

/**
 * Called on the sending thread when a pingback is added, before it leaves for the worker threads.
 */
public interface PingbackMainThreadMonitor {
    void monitorOnMainThread(Pingback pingback);
}
