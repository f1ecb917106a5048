package com.velreren.qyreact.container.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lifecycle state of each React view, by the view's unique id. Views of one business share
 * the business's instance manager, so a view says here when it resumes, pauses or goes; a view
 * that is gone does not resume the shared instance again.
 */
public class ReactViewStateManager {
    private static final int RESUMED = 1;
    private static final int PAUSED = 2;
    private static final int DESTROYED = 3;

    private static final Map<String, Integer> sStates = new ConcurrentHashMap<>();

    private ReactViewStateManager() {
    }

    /**
     * @return whether the view may resume the instance: false once the view was destroyed
     */
    public static boolean onViewResume(String uniqueId) {
        if (uniqueId == null) {
            return false;
        }
        Integer state = sStates.get(uniqueId);
        if (state != null && state == DESTROYED) {
            return false;
        }
        sStates.put(uniqueId, RESUMED);
        return true;
    }

    public static void onViewPause(String uniqueId) {
        if (uniqueId != null && !isDestroyed(uniqueId)) {
            sStates.put(uniqueId, PAUSED);
        }
    }

    public static void onViewDestroy(String uniqueId) {
        if (uniqueId != null) {
            sStates.put(uniqueId, DESTROYED);
        }
    }

    private static boolean isDestroyed(String uniqueId) {
        Integer state = sStates.get(uniqueId);
        return state != null && state == DESTROYED;
    }
}
