/*
 * Holds one pending object, extra and tag in statics; clearPending resets them to null, null and
 * empty.
 */
package com.iqiyi.acg.runtime.animation;

public class PendingState {
    public static Object pendingObject;
    public static Object pendingExtra;
    public static String pendingTag = "";

    public static void clearPending() {
        pendingObject = null;
        pendingExtra = null;
        pendingTag = "";
    }
}
