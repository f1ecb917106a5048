/*
 * Holds a process-wide concurrent set of keys whose dots are treated as seen; shouldShow is true
 * only when the key is absent and hasRedDot is true.
 */
package com.iqiyi.acg.reddot;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Keys whose red dot is hidden regardless of their own state.
 */
class RedDotSeenSet {
    private static final Set<String> seenKeys = new ConcurrentSkipListSet<>();

    static boolean shouldShow(String key, boolean hasRedDot) {
        return !seenKeys.contains(key) && hasRedDot;
    }

    static void markSeen(String key) {
        seenKeys.add(key);
    }

    static void unmarkSeen(String key) {
        seenKeys.remove(key);
    }

    static void clearSeen() {
        seenKeys.clear();
    }
}
