/*
 * Decides whether EventData instances are pooled. While pooling is off, every obtain returns a
 * new, untracked instance and recycle does nothing. While it is on, instances come from a 128-slot
 * pool, and when a card, holder or tracker is given they are registered with an ObjTracker so they
 * can be recycled later. Pooling starts off, so the static initializer's fill returns at once and
 * the pool stays null until setIsPoolEnable(true) creates it.
 */
package org.velreren.basecard.v3.event;

import android.view.View;

import org.velreren.basecard.common.objpools.ObjTracker;
import org.velreren.basecard.common.objpools.SimplePool;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public class EventDataCompat {
    private static boolean isPoolEnable = false;
    static EventDataPool EVENT_DATA_OBJ_POOL = null;
    static {
        createEventDataPool();
    }
    /**
     * Turning pooling on creates and pre-fills the pool; turning it off empties it but keeps the
     * pool object.
     */
    public static final void setIsPoolEnable(boolean isPoolEnable){
        EventDataCompat.isPoolEnable = isPoolEnable;
        if( EventDataCompat.isPoolEnable )
            createEventDataPool();
        else
            clearEventDataPool();
    }
    public static final boolean isIsPoolEnable(){
        return isPoolEnable;
    }
    static void createEventDataPool() {
        if (!isPoolEnable)
            return;
        if (EVENT_DATA_OBJ_POOL == null)
            EVENT_DATA_OBJ_POOL = new EventDataPool(128);
        int max = EVENT_DATA_OBJ_POOL.getMaxPoolSize();
        // Tops up from the current size to the maximum: with 120 instances held and a maximum of
        // 128, eight new instances are released into the pool.
        for (int i = EVENT_DATA_OBJ_POOL.getPoolSize(); i < max; i++) {
            recycle(new EventData());
        }
    }
    /**
     * Returns null when pooling is off, the view is null, no tag id is registered (0) or the
     * view's tag is not an EventTag; callers treat null as a cue to use another obtain.
     */
    static final EventData obtain(View view, String eventName) {
        if (!isPoolEnable)
            return null;
        if (view == null) return null;
        int id = EventBinder.getEventTagId();
        if( id != 0 ){
            Object tag = view.getTag(id);
            if( tag instanceof EventTag ){
                EventData ed = ((EventTag) tag).getEvent(eventName);
                // The tag's stored EventData is emptied and handed out itself, not taken from the
                // pool; if the tag holds nothing for that name, null is returned.
                reset(ed);
                return ed;
            }
        }
        return null;
    }

    static final EventData obtain(ICardAdapter card) {
        EventData ed;
        if (isPoolEnable){
            // Only pooled instances are tracked, so the tracker can later hand them back through
            // recycle.
            ed = EVENT_DATA_OBJ_POOL.acquire();
            if (card != null) {
                ObjTracker objTracker = card.getObjTracker();
                if (objTracker != null)
                    objTracker.addObjToTrackList(ed);
            }
        } else {
            ed = new EventData();
        }
        return ed;
    }

    static final EventData obtain(AbsViewHolder viewHolder) {
        EventData ed;
        if (isPoolEnable){
            ed = EVENT_DATA_OBJ_POOL.acquire();
            if (viewHolder != null) {
                ICardAdapter cd = viewHolder.getAdapter();
                if (cd != null) {
                    ObjTracker objTracker = cd.getObjTracker();
                    if (objTracker != null)
                        objTracker.addObjToTrackList(ed);
                }
            }
        } else {
            ed = new EventData();
        }
        return ed;
    }

    static final EventData obtain(ObjTracker objTracker) {
        EventData ed;
        if (isPoolEnable){
            ed = EVENT_DATA_OBJ_POOL.acquire();
            if (objTracker != null)
                objTracker.addObjToTrackList(ed);
        } else {
            ed = new EventData();
        }
        return ed;
    }

    static final EventData obtain() {
        EventData ed;
        if (isPoolEnable){
            ed = EVENT_DATA_OBJ_POOL.acquire();
        } else {
            ed = new EventData();
        }
        return ed;
    }

    static final boolean isEvenDataPoolFull() {
        return EVENT_DATA_OBJ_POOL.isPoolFull();
    }

    static int getEventDataPoolSize() {
        return EVENT_DATA_OBJ_POOL.getPoolSize();
    }

    static int getEventDataPoolMaxSize() {
        return EVENT_DATA_OBJ_POOL.getMaxPoolSize();
    }


    /**
     * Clear EventDataPool .
     */
    static final void clearEventDataPool() {
        if (EVENT_DATA_OBJ_POOL != null)
            EVENT_DATA_OBJ_POOL.clear();
    }

    static final void recycle(EventData ed) {
        if (!isPoolEnable)
            return;
        if (ed == null)
            return;
        // An instance is reset only after the pool accepts it; when the pool is full or release
        // fails, its fields are left as they are.
        if (EVENT_DATA_OBJ_POOL.isPoolFull() || !EVENT_DATA_OBJ_POOL.release(ed))
            return;
        reset(ed);
    }

    //自己清除，不依赖EventData中定义的clear()方法
    static final void reset(EventData ed) {
        if (ed != null) {
            ed.event = null;
            ed.model = null;
            ed.data = null;
            ed.other = null;
            ed.customEventId = 0;
            ed.videoEvent = false;
        }
    }

    /**
     * acquire falls back to a new EventData when the pool has none, so every pooled obtain returns
     * a non-null instance.
     */
    static final class EventDataPool extends SimplePool<EventData> {

        EventDataPool(int maxInstanceSize) {
            super(maxInstanceSize);
        }

        @Override
        public EventData acquire() {
            EventData result = super.acquire();
            return result == null ? new EventData() : result;
        }
    }
}
