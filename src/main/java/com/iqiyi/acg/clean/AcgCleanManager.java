/*
 * Process-wide registry of ACGCleaner steps, created lazily through double-checked locking on a
 * volatile field; cleanAllUser hands the same context to every registered cleaner.
 */
package com.iqiyi.acg.clean;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AcgCleanManager {
    private static volatile AcgCleanManager instance;

    private Set<ACGCleaner> mACGCleaners = new HashSet<>();

    public static AcgCleanManager getInstance() {
        if (instance == null) {
            synchronized (AcgCleanManager.class) {
                if (instance == null) {
                    instance = new AcgCleanManager();
                }
            }
        }
        return instance;
    }

    private AcgCleanManager() {
    }

    public void addCleaner(ACGCleaner cleaner) {
        if (cleaner != null) {
            // Null is ignored, and the HashSet drops a cleaner equal to one already added, so each
            // runs once; run order follows the set, not the order in which cleaners were added.
            mACGCleaners.add(cleaner);
        }
    }

    public void cleanAllUser(Context context) {
        for (ACGCleaner cleaner : mACGCleaners) {
            cleaner.onCleanAllUser(context);
        }
    }
}
