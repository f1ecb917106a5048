package com.iqiyi.acg.runtime.baseutils.rx;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The owners of Rx work that registered themselves; held weakly, so registering keeps no owner
 * alive.
 */
public class RxTaskManager {
    private static final RxTaskManager INSTANCE = new RxTaskManager();

    private final Set<Object> mOwners = Collections.newSetFromMap(
            Collections.synchronizedMap(new WeakHashMap<Object, Boolean>()));

    public static RxTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registering an owner again keeps it once.
     */
    public void register(Object owner) {
        if (owner != null) {
            mOwners.add(owner);
        }
    }
}
