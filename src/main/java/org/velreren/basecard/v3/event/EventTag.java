/*
 * Holds the EventData bound to one view for each event name, together with the AbsViewHolder that
 * last stored data. Click and long-click names get dedicated slots that always exist. Any other
 * name gets a map entry created on its first putEvent. EventDataCompat reads these instances
 * straight from a view tag. putEvent refills them in place, except for Button data.
 */
package org.velreren.basecard.v3.event;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public class EventTag {
    private EventData mClickEventData = new EventData();
    private EventData mLongClickEventData = new EventData();//长按事件
    private HashMap<String, EventData> eventRecords = new HashMap<>(3);
    private AbsViewHolder mAbsViewHolder;

    EventTag() {}

    public EventData getEvent(String event) {
        // Names are matched by hash code against the two fixed names; any other name is looked up
        // in the map and yields null if it was never stored.
        return "click_event".hashCode() == event.hashCode() ? mClickEventData :
                ("long_click_event".hashCode() == event.hashCode() ? mLongClickEventData : eventRecords.get(event));
    }

    AbsViewHolder getAbsViewHolder() {
        return mAbsViewHolder;
    }

    /**
     * For the click and long-click names the slot is returned but stays in place; only map entries
     * are actually removed.
     */
    EventData removeEvent(String event) {
        return "click_event".hashCode() == event.hashCode() ? mClickEventData :
                ("long_click_event".hashCode() == event.hashCode() ? mLongClickEventData : eventRecords.remove(event));
    }

    void clearEvent() {
        mAbsViewHolder = null;
        mClickEventData.clear();
        mLongClickEventData.clear();
        // Map entries are emptied but kept, so a later putEvent for the same name reuses the same
        // object.
        for (Map.Entry<String, EventData> entry : eventRecords.entrySet()) {
            EventData ed = entry.getValue();
            if (ed != null) ed.clear();
        }
    }

    void putEvent(AbsViewHolder absViewHolder, String event, Object model, Object data, Event paramEvent, Bundle other) {
        mAbsViewHolder = absViewHolder;
        if ("click_event".hashCode() == event.hashCode()) {
            // Replacing the slot lets any EventData handed out earlier keep its old values.
            if( data instanceof Button ) { //button的事件数据使用新对象，不复用已有对象
                mClickEventData = new EventData();
            } else {
                mClickEventData.clear();
            }
            mClickEventData.setModel(model);
            mClickEventData.setData(data);
            mClickEventData.setEvent(paramEvent);
            mClickEventData.setOther(other);
        } else if ("long_click_event".hashCode() == event.hashCode()) {
            if( data instanceof Button ) { //button的事件数据使用新对象，不复用已有对象
                mLongClickEventData = new EventData();
            } else {
                mLongClickEventData.clear();
            }
            mLongClickEventData.setModel(model);
            mLongClickEventData.setData(data);
            mLongClickEventData.setEvent(paramEvent);
            mLongClickEventData.setOther(other);
        } else {
            EventData ed = eventRecords.get(event);
            if (ed == null) {
                ed = new EventData();
                eventRecords.put(event, ed);
            } else {
                ed.clear();
            }
            ed.setModel(model);
            ed.setData(data);
            ed.setEvent(paramEvent);
            ed.setOther(other);
        }
    }
}
