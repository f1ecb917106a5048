/*
 * Builds one OkHttpEventListener per call and attaches to it a listener from each registered
 * global factory. When constructed with storeEventListener true, each created listener is also
 * kept in a map keyed by its Call until removeOkHttpEventListener drops it. Callers look it up
 * with getOkHttpEventListener.
 */
package org.velreren.net.httpengine.eventlistener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.EventListener;

public class OkHttpEventListenerFactory implements EventListener.Factory {
    private boolean storeEventListener = false;
    public ConcurrentHashMap<Call, OkHttpEventListener> okHttpEventListenerMap;
    /**
     * Copy-on-write, so factories can be registered while other threads run create. A factory
     * added later affects only calls created afterwards.
     */
    private CopyOnWriteArrayList<EventListener.Factory> globalEventListenerFactory;

    public OkHttpEventListenerFactory() {
        this(false);
    }

    public OkHttpEventListenerFactory(boolean storeEventListener) {
        this.storeEventListener = storeEventListener;
        globalEventListenerFactory = new CopyOnWriteArrayList<>();
        if (storeEventListener) {
            okHttpEventListenerMap = new ConcurrentHashMap<>(8);
        }
    }

    @Override
    public EventListener create(Call call) {
        OkHttpEventListener okHttpEventListener = new OkHttpEventListener(call);

        if (!globalEventListenerFactory.isEmpty()) {
            for (EventListener.Factory factory : globalEventListenerFactory) {
                okHttpEventListener.registerCoreEventListener(factory.create(call));
            }
        }
        // Entries stay until removeOkHttpEventListener is called for the same Call; a call that is
        // never removed stays in the map.
        if (storeEventListener) {
            okHttpEventListenerMap.put(call, okHttpEventListener);
        }

        return okHttpEventListener;
    }

    public void registerGlobalEventListenerFactory(EventListener.Factory eventListenerFactory) {
        globalEventListenerFactory.add(eventListenerFactory);
    }

    public void removeOkHttpEventListener(Call call) {
        if (storeEventListener) {
            okHttpEventListenerMap.remove(call);
        }
    }

    public OkHttpEventListener getOkHttpEventListener(Call call) {
        // Needs storeEventListener true; otherwise the map is null and this throws
        // NullPointerException. An unknown or removed call gives null.
        return okHttpEventListenerMap.get(call);
    }
}
