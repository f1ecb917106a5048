/*
 * Signals the JavaScript "onEndReached" handler of one view with no payload. Dispatch still sends
 * a newly created empty map as the event data, addressed to the tag passed to the constructor.
 */
package com.velreren.qyreact.view.recyclerlistview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnEndReachEvent extends Event<OnEndReachEvent> {
    public static final String EVENT_NAME = "onEndReached";

    public OnEndReachEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap param = Arguments.createMap();
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), param);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
