/*
 * Carries one UI event's payload: the Event, a model, a data object, a Bundle of extra parameters,
 * a custom event id and a video flag. Instances should come from the static obtain methods. Each
 * of these delegates to EventDataCompat, which pools and tracks instances while its pool is
 * enabled and otherwise just creates new ones. clear and recycle return an instance to an empty
 * state, and the copyOf methods move all six fields between instances.
 */
package org.velreren.basecard.v3.event;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;

import org.velreren.basecard.common.objpools.ObjTracker;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

@SuppressWarnings({"rawtypes", "unchecked"})
public class EventData<M, D> {
    protected Event event;
    protected M model;
    protected D data;
    protected Bundle other;
    protected int customEventId = 0;
    protected boolean videoEvent = false;

    public void clear() {
        event = null;
        model = null;
        data = null;
        other = null;
        customEventId = 0;
        videoEvent = false;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public M getModel() {
        return model;
    }

    public void setModel(M model) {
        this.model = model;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public Bundle getOther() {
        return other;
    }

    public void setOther(Bundle other) {
        this.other = other;
    }

    public int getCustomEventId() {
        return customEventId;
    }

    public int getEventId() {
        // Reads the action type of the attached Event; with no Event set the result is 0.
        return getEvent() == null ? 0 : getEvent().action_type;
    }

    public void setCustomEventId(int customEventId) {
        this.customEventId = customEventId;
    }

    public boolean isVideoEvent() {
        return videoEvent;
    }

    public void setVideoEvent(boolean videoEvent) {
        this.videoEvent = videoEvent;
    }

    // Each single-value addParams variant silently ignores a null or empty key. It also creates
    // the extras Bundle on first use, so other stays null until something is added.
    public void addParams(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) other = new Bundle();
        other.putString(key, value);
    }

    public void addParams(Bundle bundle) {
        if (bundle == null) return;
        // The first Bundle added is copied into a new Bundle, so later additions don't write into
        // the caller's Bundle; after that, putAll merges and overwrites keys already present.
        if (other == null) other = new Bundle(bundle);
        else other.putAll(bundle);
    }

    public void addParams(String key, int value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) other = new Bundle();
        other.putInt(key, value);
    }

    public void addParams(String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) other = new Bundle();
        other.putBoolean(key, value);
    }

    public void addSerializableParams(String key, Serializable value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) other = new Bundle();
        other.putSerializable(key, value);
    }

    public void addParcelableParams(String key, Parcelable value) {
        if (TextUtils.isEmpty(key)) return;
        if (other == null) other = new Bundle();
        other.putParcelable(key, value);
    }


    /**
     * 如果view上设置了EventTag，优先从EventTag中获取，否则从holder获取
     *
     * @param view      使用eventTag设置了属性的view
     * @param eventName event类型, 如 click_event
     * @param holder    AbsViewHolder
     * @return EventData
     */
    public static EventData obtain(View view, String eventName, AbsViewHolder holder) {
        // The view lookup returns null when pooling is off, the view is null or the view carries
        // no EventTag for this name; the result then comes from the holder, so this method never
        // returns null.
        EventData ed = obtain(view, eventName);
        return ed == null ? obtain(holder) : ed;
    }

    // Same lookup order as above, but the fallback registers the new instance with the adapter's
    // tracker.
    public static EventData obtain(View view, String eventName, ICardAdapter adapter) {
        EventData ed = obtain(view, eventName);
        return ed == null ? obtain(adapter) : ed;
    }

    public static EventData obtain(View view, String eventName) {
        return EventDataCompat.obtain(view, eventName);
    }

    public static EventData obtain(ICardAdapter card) {
        return EventDataCompat.obtain(card);
    }

    public static EventData obtain(AbsViewHolder viewHolder) {
        return EventDataCompat.obtain(viewHolder);
    }

    public static EventData obtain(ObjTracker objTracker) {
        return EventDataCompat.obtain(objTracker);
    }

    public static EventData obtain() {
        return EventDataCompat.obtain();
    }

    public static boolean isEvenDataPoolFull() {
        return EventDataCompat.isEvenDataPoolFull();
    }

    public static int getEventDataPoolSize() {
        return EventDataCompat.getEventDataPoolSize();
    }


    /**
     * Clear EventDataPool .
     */
    public static void clearEventDataPool() {
        EventDataCompat.clearEventDataPool();
    }

    // Does nothing unless pooling is enabled; EventDataCompat.recycle decides whether the instance
    // is kept.
    public static void recycle(EventData ed) {
        EventDataCompat.recycle(ed);
    }


    /**
     * copy as a new instance.
     */
    public static EventData copyOf(@NonNull EventData ed) {
        // The new instance comes from the pool when pooling is enabled. Fields are copied by
        // reference, so a non-null Bundle in other is shared and addParams on either copy changes
        // both.
        EventData nED = obtain();
        if (ed != null) {
            nED.setEvent(ed.getEvent());
            nED.setData(ed.getData());
            nED.setModel(ed.getModel());
            nED.setCustomEventId(ed.getCustomEventId());
            nED.setVideoEvent(ed.isVideoEvent());
            nED.setOther(ed.getOther());
        }
        return nED;
    }

    /**
     * copy as ed1.
     */
    public static EventData copyOf(EventData ed, EventData ed1) {
        // Overwrites ed1 in place; if either argument is null nothing is copied and ed1 is
        // returned as given, which may be null.
        if (ed != null && ed1 != null) {
            ed1.setEvent(ed.getEvent());
            ed1.setData(ed.getData());
            ed1.setModel(ed.getModel());
            ed1.setCustomEventId(ed.getCustomEventId());
            ed1.setVideoEvent(ed.isVideoEvent());
            ed1.setOther(ed.getOther());
        }
        return ed1;
    }



}
