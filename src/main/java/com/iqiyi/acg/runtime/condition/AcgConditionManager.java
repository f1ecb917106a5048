package com.iqiyi.acg.runtime.condition;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The pages that take part in the app's condition checks: a page registers when it is created and
 * unregisters when it is destroyed. Pages are held weakly, so a page that never unregisters does
 * not leak.
 */
public class AcgConditionManager {
    private static final AcgConditionManager INSTANCE = new AcgConditionManager();

    private final Set<Activity> pages = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    public static AcgConditionManager getInstance() {
        return INSTANCE;
    }

    public void register(Activity page) {
        if (page != null) {
            pages.add(page);
        }
    }

    public void unregister(Activity page) {
        pages.remove(page);
    }
}
