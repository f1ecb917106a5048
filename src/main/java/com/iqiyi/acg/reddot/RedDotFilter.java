/*
 * Keeps a process-wide, concurrent set of suppressed tags. filter forces any listed tag to report
 * no dot, while other tags pass their real state through unchanged.
 */
package com.iqiyi.acg.reddot;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

class RedDotFilter {
    private static final Set<String> filterSet = new ConcurrentSkipListSet<>();

    static void addFilterTag(String tag) {
        // Null or empty tags are ignored, which also keeps null out of the skip-list set, since
        // that set rejects null.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        filterSet.add(tag);
    }

    static void removeFilterTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        filterSet.remove(tag);
    }

    /**
     * 被过滤的红点始终视为无红点
     *
     * @param tag     红点名称
     * @param realDot 真实红点状态
     * @return 过滤后的红点状态
     */
    static boolean filter(String tag, boolean realDot) {
        // Example: after addFilterTag("a"), filter("a", true) gives false and filter("b", true)
        // gives true.
        return !filterSet.contains(tag) && realDot;
    }

    static void clear() {
        filterSet.clear();
    }
}
