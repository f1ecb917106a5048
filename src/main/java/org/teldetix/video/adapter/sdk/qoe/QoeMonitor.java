/*
 * Keeps a de-duplicated list of listeners and ties the subclass's startMonitor and stopMonitor to
 * it. Adding to an empty list starts monitoring before the add, and removing the last listener
 * stops it. For example, registering A and then B calls startMonitor once, and after both
 * unregister, stopMonitor runs once.
 */
package org.teldetix.video.adapter.sdk.qoe;

import com.iqiyi.video.qyplayersdk.adapter.aux.RootHandler;
import com.iqiyi.video.qyplayersdk.adapter.aux.DeviceProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class QoeMonitor implements DeviceProperties {

    /**
     * A copy-on-write list, so subclasses can iterate it while listeners are being added or
     * removed without a concurrent modification error.
     */
    protected List<RootHandler> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void unregister(RootHandler listener) {
        if (listener == null) {
            return;
        }
        // Unknown listeners are ignored, so stopMonitor is not triggered by removing something
        // that was never added.
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopMonitor();
        }
    }

    @Override
    public void register(RootHandler listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        // The check happens before the add, so only the first listener starts monitoring.
        if (listeners.size() == 0) {
            startMonitor();
        }
        listeners.add(listener);
    }


    public abstract void startMonitor();

    public abstract void stopMonitor();

}
