package org.teldetix.video.ivos.core.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The receivers of a context with the event names each registered.
 */
public class EventReceiverRegistry {

    private final Map<EventReceiver, List<String>> mReceivers = new LinkedHashMap<>();

    public void register(EventReceiver receiver, List<String> eventNames) {
        if (receiver != null) {
            mReceivers.put(receiver, eventNames);
        }
    }

    public void unregister(EventReceiver receiver) {
        mReceivers.remove(receiver);
    }
}
