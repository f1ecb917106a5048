/*
 * Builds the process-wide default EventBus with every subscriber index in the map added.
 * installIndexes must run before anything calls EventBus.getDefault, since installDefaultEventBus
 * throws once a default instance exists.
 */
package com.iqiyi.acg.runtime.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusIndexes {
    private static Map<String, SubscriberInfoIndex> indexes = new HashMap<>();

    public static void installIndexes() {
        EventBusBuilder builder = EventBus.builder();
        for (SubscriberInfoIndex index : indexes.values()) {
            builder.addIndex(index);
        }
        builder.installDefaultEventBus();
    }
}
