/*
 * Holds three string key constants in a class that has no instances, because its only constructor
 * is private.
 */
package org.velreren.android.analytics.constants;

/**
 * 龙渊相关Key
 */
public final class LongyuanKeyConstants {
    private LongyuanKeyConstants() {
    }

    public static final String BSTP = "bstp";
    public static final String EID = "eid";
    public static final String RTIME = "rtime";
}
