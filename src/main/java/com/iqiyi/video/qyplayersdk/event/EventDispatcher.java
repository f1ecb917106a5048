/*
 * Process-wide singleton that collects BaseEvent objects into per-sigt lists held in one map.
 */
package com.iqiyi.video.qyplayersdk.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class EventDispatcher {


    private static EventDispatcher INSTANCE = new EventDispatcher();

    private Map<String, ArrayList<BaseEvent>> eventsByType = new HashMap<>();
    private EventDispatcher() {}

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent callers cannot corrupt the map or its lists. Events keep arrival
     * order, the first event of a sigt creates its list, and a null sigt is kept under the null
     * key.
     */
    public synchronized void addEvent(BaseEvent event) {
        if (eventsByType.containsKey(event.sigt)) {
            ArrayList list = eventsByType.get(event.sigt);
            list.add(event);
        } else {
            ArrayList<BaseEvent> list = new ArrayList<>();
            list.add(event);
            eventsByType.put(event.sigt, list);
        }
    }

}
