/*
 * Accepts a PageTimeTracker.Callback2 and an id and does nothing with either.
 */
package com.iqiyi.acg.runtime.baseutils;

public final class NoOpHelper {

    public static void consume(final PageTimeTracker.Callback2 callback, final int id) {
    }
}
