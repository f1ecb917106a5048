/*
 * Lets callers make sure HTTP setup has run by delegating to a registered listener; it does
 * nothing when no listener is set.
 */
package com.iqiyi.passportsdk.external.http;

public class HttpInitHelper {

    private static InitListener listener;

    public static void ensureInitialized() {
        if (listener != null) {
            // Initialization is delegated completely; this class holds no state of its own besides
            // the listener.
            listener.ensureInit();
        }
    }

    public interface InitListener {
        void ensureInit();
    }
}
