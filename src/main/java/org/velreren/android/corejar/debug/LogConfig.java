package org.velreren.android.corejar.debug;

/**
 * Whether the debug logs are written (off in a release; a debug build or a developer turns it on).
 */
public final class LogConfig {

    public static volatile boolean showLog = false;

    private LogConfig() {
    }
}
