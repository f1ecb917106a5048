package org.velreren.video.util.oaid.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the main process's listeners when the OAID SDK has answered (OaidClient), whether with an
 * OAID or without.
 */
public class OaidObserverManager {

    public interface OaidObserver {
        void onChange(boolean success, String oaid);
    }

    private static final OaidObserverManager sInstance = new OaidObserverManager();

    private final List<OaidObserver> mObservers = new CopyOnWriteArrayList<>();

    public static OaidObserverManager getInstance() {
        return sInstance;
    }

    public void register(OaidObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregister(OaidObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyChange(boolean success, String oaid) {
        for (OaidObserver observer : mObservers) {
            observer.onChange(success, oaid);
        }
    }
}
