package org.greenrobot.eventbus;

import android.util.Log;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * Joins the modules' generated subscriber indexes (EventIndex_*) and their subscribers
 * (SubscriberRegister_*) to the default EventBus, on which ModuleManager.postEvent posts the
 * modules' events. GlobalSubscriberAutoRegister adds every index first: the first subscriber
 * installs the default bus built with them. Should the default bus exist already, the subscribers
 * go to it as it is.
 */
public class EventMetroManager {
    private static final String TAG = "EventMetroManager";
    private static final EventMetroManager INSTANCE = new EventMetroManager();

    private final EventBusBuilder mBuilder = EventBus.builder().logNoSubscriberMessages(false);
    private EventBus mEventBus;

    public static EventMetroManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addEventIndex(SubscriberInfoIndex index) {
        if (index == null) {
            return;
        }
        if (mEventBus != null) {
            Log.w(TAG, "index added after the bus was built: " + index.getClass().getName());
            return;
        }
        mBuilder.addIndex(index);
    }

    public void registerSubscriber(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        EventBus bus = getEventBus();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    private synchronized EventBus getEventBus() {
        if (mEventBus == null) {
            try {
                mEventBus = mBuilder.installDefaultEventBus();
            } catch (EventBusException e) {
                Log.w(TAG, "default bus exists already: subscribers go to it without the indexes");
                mEventBus = EventBus.getDefault();
            }
        }
        return mEventBus;
    }
}
