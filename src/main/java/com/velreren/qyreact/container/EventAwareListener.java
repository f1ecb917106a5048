package com.velreren.qyreact.container;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * A React page's container that handles the events its page sends to the app (an action and its
 * values); the promise answers the page.
 */
public interface EventAwareListener {
    void handleEvent(String eventName, ReadableMap params, Promise promise);
}
