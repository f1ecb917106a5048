package org.velreren.basecore.imageloader.eventlistener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Gives each call one {@link OkHttpEventListener} that hands its events to a listener from every
 * registered factory, in the order they were registered.
 */
public class OkHttpEventListenerFactory implements EventListener.Factory {
    private final List<EventListener.Factory> mFactories = new CopyOnWriteArrayList<>();

    public void registerGlobalEventListenerFactory(EventListener.Factory factory) {
        if (factory != null) {
            mFactories.add(factory);
        }
    }

    @Override
    public EventListener create(Call call) {
        OkHttpEventListener listener = new OkHttpEventListener();
        for (EventListener.Factory factory : mFactories) {
            listener.addEventListener(factory.create(call));
        }
        return listener;
    }
}
