package org.velreren.basecard.common.objpools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps soft references to the pooled objects that an owner (a card adapter) hands out, at most
 * maxSize() of them, so that the owner can give them back to their pool in one go.
 */
public abstract class ObjTracker<T> {

    protected List<SoftReference<T>> objTrackList;

    public ObjTracker(int maxObjNumForInit) {
        objTrackList = new ArrayList<>(maxObjNumForInit);
    }

    /**
     * The most objects tracked at once; later ones are not tracked.
     */
    public abstract int maxSize();

    /**
     * Gives the tracked objects back to their pool.
     */
    public abstract void recycleTrackList();

    public void addObjToTrackList(T obj) {
        if (obj != null && objTrackList != null && objTrackList.size() < maxSize()) {
            objTrackList.add(new SoftReference<>(obj));
        }
    }

    public void clear() {
        if (objTrackList != null) {
            objTrackList.clear();
        }
    }
}
