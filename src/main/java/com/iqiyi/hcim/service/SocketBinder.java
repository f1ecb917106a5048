/*
 * Keeps the registered socket listeners and passes connection events and received data on to them.
 * Connected, closed and error events go to every registered Callback, while notifyDataReceived
 * passes the content and receive times only to callbacks whose getBiz matches the given biz.
 * Delivery runs on the caller's thread, in HashSet order.
 */
package com.iqiyi.hcim.service;

import com.iqiyi.hcim.utils.L;

import java.util.HashSet;
import java.util.Set;

public enum SocketBinder {
    INSTANCE;
    /**
     * Adding a duplicate keeps a single entry; adding or removing callbacks from inside a
     * notification would make the iteration throw ConcurrentModificationException.
     */
    private Set<SocketBinder.Callback> mCallbacks = new HashSet<>();

    public void addCallback(SocketBinder.Callback callback) {
        mCallbacks.add(callback);
    }

    void notifyDataReceived(int biz, final byte[] content, final long[] recvTime) {
        notifyIteration(biz, new IterationRunnable<Callback>() {
            @Override
            public void run(Callback element) {
                element.onDataReceived(content, recvTime);
            }
        });
    }

    void notifySocketClosed() {
        L.d("SocketBinder notifySocketClosed, callback size: " + mCallbacks.size());
        notifyIteration(new IterationRunnable<Callback>() {
            @Override
            public void run(Callback element) {
                element.onSocketClosed();
            }
        });
    }

    void notifySocketClosedOnError(final Throwable throwable) {
        L.d("SocketBinder notifySocketClosedOnError, callback size: " + mCallbacks.size());
        notifyIteration(new IterationRunnable<Callback>() {
            @Override
            public void run(Callback element) {
                element.onSocketClosedOnError(throwable);
            }
        });
    }

    void notifySocketConnected() {
        L.d("SocketBinder notifySocketConnected, callback size: " + mCallbacks.size());
        notifyIteration(new IterationRunnable<Callback>() {
            @Override
            public void run(Callback element) {
                element.onSocketConnected();
            }
        });
    }

    public void removeCallback(SocketBinder.Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Implemented by socket consumers; the value returned by getBiz decides which onDataReceived
     * calls reach each implementation.
     */
    public interface Callback {
        void onSocketConnected();

        void onSocketClosed();

        void onSocketClosedOnError(Throwable throwable);

        void onDataReceived(byte[] bytes, long[] extra);

        int getBiz();
    }

    private void notifyIteration(IterationRunnable<Callback> runnable) {
        for (Callback callback : mCallbacks) {
            runnable.run(callback);
        }
    }

    /**
     * If no callback has a matching biz, the data is delivered to no one.
     */
    private void notifyIteration(int biz, IterationRunnable<Callback> runnable) {
        for (Callback callback : mCallbacks) {
            if (callback.getBiz() == biz) {
                runnable.run(callback);
            }
        }
    }
}
