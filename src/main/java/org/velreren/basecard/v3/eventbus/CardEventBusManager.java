package org.velreren.basecard.v3.eventbus;

import org.velreren.basecore.eventbus.MessageEventBusManager;

/**
 * The event bus of the card pages: the cards post their messages here and each page's
 * CardEventBusRegister registers its subscribers here. It runs on the app's message bus, so the
 * subscriber indexes added there serve the cards too.
 */
public class CardEventBusManager {

    private static final CardEventBusManager sInstance = new CardEventBusManager();

    private CardEventBusManager() {
    }

    public static CardEventBusManager getInstance() {
        return sInstance;
    }

    public void post(Object event) {
        MessageEventBusManager.getInstance().post(event);
    }

    public void register(Object subscriber) {
        MessageEventBusManager.getInstance().register(subscriber);
    }

    public void unregister(Object subscriber) {
        MessageEventBusManager.getInstance().unregister(subscriber);
    }
}
