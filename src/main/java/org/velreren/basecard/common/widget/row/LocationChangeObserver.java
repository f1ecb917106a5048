package org.velreren.basecard.common.widget.row;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one row: each is held once, and all hear each move in the order they came. A
 * listener may take itself off while it is told.
 */
public class LocationChangeObserver implements ILocationChangeObserver {

    private final CopyOnWriteArrayList<ILocationChangeListener> mListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addOffsetTopAndBottomListener(ILocationChangeListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeOffsetTopAndBottomListener(ILocationChangeListener listener) {
        mListeners.remove(listener);
    }

    public void onLocationChange() {
        for (ILocationChangeListener listener : mListeners) {
            listener.onLocationChange();
        }
    }
}
