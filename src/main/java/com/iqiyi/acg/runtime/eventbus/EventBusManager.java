package com.iqiyi.acg.runtime.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (EventBus's default one) for pages that subscribe themselves: registering
 * twice, or leaving without having registered, is no error.
 */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
