/*
 * Installs the EventBus default instance, built with every subscriber index held in the static
 * map. init must run before the default bus is first created, since installDefaultEventBus throws
 * if one already exists.
 */
package com.iqiyi.acg.runtime.event;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class AcgEventManager {
    private static Map<String, SubscriberInfoIndex> mIndexMap = new HashMap<>();

    public static void init(){
        EventBusBuilder builder = EventBus.builder();

        for(SubscriberInfoIndex index : mIndexMap.values()){
            builder.addIndex(index);
        }

        builder.installDefaultEventBus();
    }
}
