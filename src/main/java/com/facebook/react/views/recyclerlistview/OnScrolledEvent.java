/*
 * Forwards a map built by the caller to JavaScript as the "onScrolled" event. The constructor
 * stores the reference, and dispatch sends that same map object, so its contents are whatever the
 * caller put there.
 */
package com.facebook.react.views.recyclerlistview;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnScrolledEvent extends Event<OnScrolledEvent> {

    public static final String EVENT_NAME = "onScrolled";

    private WritableMap mParam;

    public OnScrolledEvent(
            final int viewTag,
            final WritableMap param) {
        super(viewTag);
        mParam = param;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), mParam);
    }

}
