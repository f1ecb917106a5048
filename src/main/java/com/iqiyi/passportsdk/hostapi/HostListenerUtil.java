/*
 * Accepts a LoginCallback for registration but keeps nothing.
 */
package com.iqiyi.passportsdk.hostapi;

public final class HostListenerUtil {
    public static void registerListener(LoginCallback listener){
        // No-op.
    }
}
