/*
 * Keeps the set of registered ImConnectionCallback listeners and passes session events on to them.
 * Each notify method wraps one callback call in an IterationRunnable, and notifyIteration runs it
 * for every listener on the caller's thread, in HashSet order.
 */
package com.iqiyi.hcim.service;

import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.service.conn.ImConnectionCallback;
import com.iqiyi.hcim.utils.L;

import java.util.HashSet;
import java.util.Set;

public enum SessionBinder {
    INSTANCE;
    /**
     * A HashSet, so adding the same callback twice keeps one entry, and the order in which
     * callbacks are notified is unspecified.
     */
    private Set<ImConnectionCallback> mCallbacks = new HashSet<>();

    public void addCallback(ImConnectionCallback callback) {
        mCallbacks.add(callback);
    }

    void notifySessionError(final ImConnectionCallback.Code errorCode) {
        L.d("SessionBinder notifySessionError, callback size: " + mCallbacks.size());
        notifyIteration(new IterationRunnable<ImConnectionCallback>() {
            @Override
            public void run(ImConnectionCallback element) {
                element.onSessionError(errorCode);
            }
        });
    }

    void notifySessionStarted(final ImLoginInfo loginInfo, final ImDevice device) {
        L.d("SessionBinder notifySessionStarted, callback size: " + mCallbacks.size());
        notifyIteration(new IterationRunnable<ImConnectionCallback>() {
            @Override
            public void run(ImConnectionCallback element) {
                element.onSessionStart(loginInfo, device);
            }
        });
    }

    void notifySessionStopped() {
        L.d("SessionBinder notifySessionStopped, callback size: " + mCallbacks.size());
        notifyIteration(new IterationRunnable<ImConnectionCallback>() {
            @Override
            public void run(ImConnectionCallback element) {
                element.onSessionStop();
            }
        });
    }

    public void removeCallback(ImConnectionCallback callback) {
        mCallbacks.remove(callback);
    }

    private void notifyIteration(IterationRunnable<ImConnectionCallback> runnable) {
        // A callback must not add or remove callbacks while it is being notified, because the
        // set's iterator would then throw ConcurrentModificationException.
        for (ImConnectionCallback callback : mCallbacks) {
            runnable.run(callback);
        }
    }
}
