/*
 * Base for action finders that caches actions by integer id, letting subclasses store and read
 * them until clearActions empties the cache.
 */
package org.velreren.basecard.v3.action;

import android.util.SparseArray;

public abstract class AbsActionFinder implements IActionFinder{
    private final SparseArray<IAction> cacheArray = new SparseArray<>();

    /**
     * Null actions are skipped; a repeated id overwrites the earlier one.
     */
    protected void putActionToCache(int id, IAction action) {
        if (action != null) {
            cacheArray.put(id, action);
        }
    }

    protected IAction getActionFromCache(int id) {
        return cacheArray.get(id);
    }

    @Override
    public void clearActions() {
        cacheArray.clear();
    }
}
