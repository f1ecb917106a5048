package org.velreren.basecard.v3.eventbus;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The subscribers of one card page (named by its url). They stay with the page while it is paused:
 * unregisterAll takes them off the bus and registerAll puts them back; unRegister lets one go.
 */
public class CardEventBusRegister implements ICardEventBusRegister {

    private final String mPageUrl;

    private final Set<Object> mSubscribers = new LinkedHashSet<>();

    public CardEventBusRegister(String pageUrl) {
        mPageUrl = pageUrl;
    }

    @Override
    public synchronized void register(Object subscriber) {
        if (subscriber != null) {
            mSubscribers.add(subscriber);
            CardEventBusManager.getInstance().register(subscriber);
        }
    }

    @Override
    public synchronized void unRegister(Object subscriber) {
        if (subscriber != null) {
            mSubscribers.remove(subscriber);
            CardEventBusManager.getInstance().unregister(subscriber);
        }
    }

    @Override
    public synchronized void registerAll() {
        for (Object subscriber : mSubscribers) {
            CardEventBusManager.getInstance().register(subscriber);
        }
    }

    @Override
    public synchronized void unregisterAll() {
        for (Object subscriber : mSubscribers) {
            CardEventBusManager.getInstance().unregister(subscriber);
        }
    }

}
