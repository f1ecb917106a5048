/*
 * Caches complete-state view holders by what code, so the subclass's createViewHolder runs once
 * per code and getCompleteViewHolder reuses that holder afterwards. A null holder is never cached,
 * so creation is tried again on the next request.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.SparseArray;

/**
 * 结束态工厂
 */
public abstract class AbsCompleteViewFactory implements ICompleteViewFactory {

    private final SparseArray<ICompleteViewHolder> cacheArray = new SparseArray<>(5);


    protected void putToCache(int what, ICompleteViewHolder completeViewHolder) {
        if (completeViewHolder != null) {
            cacheArray.put(what, completeViewHolder);
        }
    }

    protected ICompleteViewHolder getCacheView(int what) {
        return cacheArray.get(what);
    }


    @Override
    public <T extends ICompleteViewHolder> T getCompleteViewHolder(int what, Context context) {
        ICompleteViewHolder viewContainer = getCacheView(what);
        if (viewContainer == null) {
            viewContainer = createViewHolder(what, context);
            putToCache(what, viewContainer);
        }
        // Unchecked cast: the caller's T must match the holder type created for this code.
        return (T) viewContainer;
    }
}
