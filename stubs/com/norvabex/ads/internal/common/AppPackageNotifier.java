/*
 * Stand-in for the ad SDK's notice of package changes to its engine (not rebuilt). It keeps the
 * packages added since the process started, less the ones removed since, as the engine's list.
 */
package com.norvabex.ads.internal.common;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AppPackageNotifier {
    private static final Set<String> added = Collections.synchronizedSet(new LinkedHashSet<String>());

    private AppPackageNotifier() {
    }

    public static void notifyAdded(String packageName) {
        added.add(packageName);
    }

    public static void notifyRemoved(String packageName) {
        added.remove(packageName);
    }

    /** The packages added and not removed since the process started. */
    public static Set<String> addedPackages() {
        return added;
    }
}
