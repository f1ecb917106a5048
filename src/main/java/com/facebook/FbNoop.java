package com.facebook;

/**
 * Whether the Facebook SDK in this build is a no-op: then no Facebook share is offered
 * (ShareUtils.isQiyiPackage). The build carries no Facebook SDK, so it is a no-op.
 */
public final class FbNoop {
    public static boolean isNoop = true;

    private FbNoop() {
    }
}
