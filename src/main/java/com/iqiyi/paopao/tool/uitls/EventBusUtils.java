package com.iqiyi.paopao.tool.uitls;

import org.greenrobot.eventbus.EventBus;

/**
 * paopao's common event bus: the process's default EventBus.
 */
public class EventBusUtils {

    private EventBusUtils() {
    }

    public static void registerCommonEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterCommonEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
