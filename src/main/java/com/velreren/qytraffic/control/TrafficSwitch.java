/*
 * Reads a static flag, initially true, under the class lock.
 */
package com.velreren.qytraffic.control;

public final class TrafficSwitch {

    private static boolean enabled = true;

    public static synchronized boolean isEnabled() {
        return enabled;
    }
}
