/*
 * Tracks pooled EventData instances for one owner and hands them back to the pool in
 * recycleTrackList. It walks from the end of the list backward and stops once the pool is full.
 * New additions are ignored while recycling runs, and the size limit follows the pool's maximum.
 */
package org.velreren.basecard.v3.event;

import java.lang.ref.SoftReference;

import org.velreren.basecard.common.objpools.ObjTracker;

public class EventDataTracker extends ObjTracker<EventData> {
    private boolean isRecycling = false;

    public EventDataTracker(int maxObjNumForInit) {
        super(maxObjNumForInit);
    }

    @Override
    public int maxSize() {
        return EventDataCompat.getEventDataPoolMaxSize();
    }

    @Override
    public void addObjToTrackList(EventData obj) {
        if (isRecycling)
            return;
        super.addObjToTrackList(obj);
    }

    @Override
    public void recycleTrackList() {
        if (objTrackList == null) return;
        isRecycling = true;
        // Entries whose soft reference was cleared are skipped, and no entry is removed from the
        // list here.
        for (int i = objTrackList.size() - 1; i >= 0; i--) {
            if (EventData.isEvenDataPoolFull()){
                break;
            }

            SoftReference<EventData> reference = objTrackList.get(i);
            EventData toBeRecycledObj = reference != null ? reference.get() : null;
            if( toBeRecycledObj != null ){
                EventData.recycle(toBeRecycledObj);
            }
        }
        isRecycling = false;
    }

    @Override
    public void clear() {
        super.clear();
        isRecycling = false;
    }
}
