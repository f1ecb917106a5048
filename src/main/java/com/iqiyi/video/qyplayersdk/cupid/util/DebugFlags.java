/*
 * A single global switch, off at start, that any code may flip.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

public class DebugFlags {
    public static boolean enabled = false;
}
