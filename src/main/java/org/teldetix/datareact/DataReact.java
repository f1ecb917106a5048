package org.teldetix.datareact;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each {@link Data} set to the observers of its type. An observer stays registered until
 * its owner's lifecycle is destroyed, and is told then that it is complete.
 */
public final class DataReact {

    private static final Map<String, List<Observer<Data>>> OBSERVERS = new HashMap<>();

    private DataReact() {
    }

    public static void set(Data data) {
        if (data == null || data.type == null) {
            return;
        }
        List<Observer<Data>> observers;
        synchronized (OBSERVERS) {
            List<Observer<Data>> list = OBSERVERS.get(data.type);
            if (list == null) {
                return;
            }
            observers = new ArrayList<>(list);
        }
        for (Observer<Data> observer : observers) {
            try {
                observer.onNext(data);
            } catch (RuntimeException e) {
                observer.onError(e);
            }
        }
    }

    public static void observe(final String type, LifecycleRegistryOwner owner, final Observer<Data> observer) {
        if (type == null || owner == null || observer == null) {
            return;
        }
        Lifecycle lifecycle = owner.getLifecycleRegistry();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        synchronized (OBSERVERS) {
            List<Observer<Data>> list = OBSERVERS.get(type);
            if (list == null) {
                list = new ArrayList<>();
                OBSERVERS.put(type, list);
            }
            list.add(observer);
        }
        observer.onStart();
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_DESTROY) {
                    return;
                }
                source.getLifecycle().removeObserver(this);
                synchronized (OBSERVERS) {
                    List<Observer<Data>> list = OBSERVERS.get(type);
                    if (list != null) {
                        list.remove(observer);
                        if (list.isEmpty()) {
                            OBSERVERS.remove(type);
                        }
                    }
                }
                observer.onComplete();
            }
        });
    }
}
