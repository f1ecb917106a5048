/*
 * Static, process-wide registry from a source id such as APP or PLAYER to an IActionFinder,
 * queried by one id or across all finders.
 */
package org.velreren.basecard.v3.action;

import android.util.SparseArray;

public class GlobalActionFinder {
    public static final int PAOPAO = 0;
    public static final int APP = 1;
    public static final int PLAYER = 2;
    private final static SparseArray<IActionFinder> CACHE_FINDER = new SparseArray<>(3);

    public static void registerActionFinder(int id, IActionFinder finder) {
        if (finder != null) {
            CACHE_FINDER.put(id, finder);
        }
    }

    public static void unregisterActionFinder(int id) {
        CACHE_FINDER.remove(id);
    }

    /**
     * Returns null when no finder is registered for that id.
     */
    public static IAction getAction(int id, int actionType) {
        IActionFinder actionFinder = CACHE_FINDER.get(id);
        if (actionFinder == null) {
            return null;
        }
        return actionFinder.findAction(actionType);
    }

    /**
     * Walks finders in ascending id order, since SparseArray keeps keys sorted, and returns the
     * first non-null action, so APP wins over PLAYER.
     */
    public static IAction getAction(int actionType) {
        int count = CACHE_FINDER.size();
        for (int i = 0; i < count; i++) {
            IActionFinder finder = CACHE_FINDER.valueAt(i);
            if (finder != null) {
                IAction action = finder.findAction(actionType);
                if (action != null) {
                    return action;
                }
            }
        }
        return null;
    }
}
