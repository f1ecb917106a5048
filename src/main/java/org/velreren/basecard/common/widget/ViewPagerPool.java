/*
 * Pools recycled IViewHolder instances by view type so they can be reused. putRecycledView files a
 * holder under its getViewType() value up to a per-type cap, five by default, and getRecycledView
 * returns the most recently stored holder of that type, or null. Per-type records are created
 * lazily by getScrapDataForType. Errors inside get and put are swallowed unless
 * CardContext.isDebug() is true, in which case they are rethrown.
 */
package org.velreren.basecard.common.widget;

import android.util.SparseArray;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.viewmodel.IViewHolder;

public class ViewPagerPool {

    private SparseArray<ScrapData> mScrap = new SparseArray<>();
    private static final int DEFAULT_MAX_SCRAP = 5;
    private static final int SCRAP_TYPE_MAX = 20;
    private static final boolean DEBUG = true;

    /**
     * Creates a type's record on first use. Once more than twenty types are held, records at the
     * low-key end are removed first, so the requested type may be among them and come back with an
     * empty heap and the default cap.
     */
    private ScrapData getScrapDataForType(int viewType) {
        if (mScrap.size() > SCRAP_TYPE_MAX) {
            removeAtRange(mScrap, 0, 10);
        }
        ScrapData scrapData = mScrap.get(viewType);
        if (scrapData == null) {
            scrapData = new ScrapData();
            mScrap.put(viewType, scrapData);
        }
        return scrapData;
    }

    /**
     * Keeps each type's record and empties only its heap, so caps set by setMaxRecycledViews
     * survive.
     */
    public void clear() {
        for (int i = 0; i < mScrap.size(); i++) {
            ScrapData data = mScrap.valueAt(i);
            data.mScrapHeap.clear();
        }
    }

    /**
     * Uses a plain lookup, so an unknown type creates no record and yields null; holders come back
     * last-in first-out.
     */
    public IViewHolder getRecycledView(int viewType) {
        try {
            ScrapData scrapData = mScrap.get(viewType);
            if (scrapData != null && !scrapData.mScrapHeap.isEmpty()) {
                final ArrayList<IViewHolder> scrapHeap = scrapData.mScrapHeap;
                return scrapHeap.remove(scrapHeap.size() - 1);
            }
        } catch (Exception e) {
            if (DEBUG && CardContext.isDebug()) {
                throw e;
            }
        }

        return null;
    }

    /**
     * Querying a type never used before registers an empty record for it and returns 0.
     */
    public int getRecycledViewCount(int viewType) {
        return getScrapDataForType(viewType).mScrapHeap.size();
    }

    /**
     * A holder is dropped without notice when its type's heap is at the cap. A duplicate or a null
     * holder raises inside the try, and that exception escapes only when CardContext.isDebug() is
     * true.
     */
    public void putRecycledView(IViewHolder scrap) {
        try {
            int viewType = scrap.getViewType();
            final ArrayList<IViewHolder> scrapHeap = getScrapDataForType(viewType).mScrapHeap;
            ScrapData maxRecycledViews = mScrap.get(viewType);

            if (maxRecycledViews.mMaxScrap <= scrapHeap.size()) {
                return;
            }
            if (DEBUG && scrapHeap.contains(scrap)) {
                throw new IllegalArgumentException("this scrap item already exists");
            }
            scrapHeap.add(scrap);
        } catch (Exception e) {
            if (DEBUG && CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * a utility method to remove a range of elements from the array.
     * Used by getScrapDataForType when mScrap holds too many view types.
     */
    public void removeAtRange(SparseArray array, int start, int count) {
        final int removeEnd = Math.min(array.size(), start + count);
        for (int i = start; i < removeEnd; i++) {
            array.removeAt(i);
        }
    }

    /**
     * When the heap is over the new cap it is trimmed from the end: six held with max 2 keeps the
     * first two stored.
     */
    public void setMaxRecycledViews(int viewType, int max) {
        ScrapData scrapData = getScrapDataForType(viewType);
        scrapData.mMaxScrap = max;
        final ArrayList<IViewHolder> scrapHeap = scrapData.mScrapHeap;
        if (scrapHeap != null) {
            while (scrapHeap.size() > max) {
                scrapHeap.remove(scrapHeap.size() - 1);
            }
        }
    }

    static class ScrapData {
        ArrayList<IViewHolder> mScrapHeap = new ArrayList<>();
        int mMaxScrap = DEFAULT_MAX_SCRAP;
    }
}
