/*
 * Stand-in for the ad SDK's install-monitoring switches (the SDK's internals are not rebuilt).
 * registered tells whether the SDK's own install receiver is registered; isEnabled is the SDK's
 * server switch for monitoring installs without the scan config: no server config reaches it here,
 * so it stays off.
 */
package com.norvabex.ads.internal.common;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InstallFlags {
    public static final AtomicBoolean registered = new AtomicBoolean(false);

    private static volatile boolean enabled;

    private InstallFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
