package org.velreren.android.analytics.pingback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which batches of an item were already sent, per scene (the collector that sent them).
 */
public class PingbackAttachInfo {
    private final Map<String, Set<Integer>> mSent = new HashMap<>();

    public synchronized void setSent(String scene, int batchIndex) {
        Set<Integer> batches = mSent.get(scene);
        if (batches == null) {
            batches = new HashSet<>();
            mSent.put(scene, batches);
        }
        batches.add(batchIndex);
    }

    public synchronized boolean isSent(String scene, int batchIndex) {
        Set<Integer> batches = mSent.get(scene);
        return batches != null && batches.contains(batchIndex);
    }

    /** Whether the item was sent in any scene. */
    public synchronized boolean isSent() {
        for (Set<Integer> batches : mSent.values()) {
            if (!batches.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Forgets what was sent in a scene, so that it is sent there again. */
    public synchronized void reset(String scene) {
        mSent.remove(scene);
    }
}
