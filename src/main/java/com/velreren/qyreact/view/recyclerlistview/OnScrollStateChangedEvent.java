/*
 * Reports a scroll-state change to the JavaScript "onScrollStateChanged" handler of a view. The
 * constructor keeps the new state, and dispatch emits it as an int under the "newState" key of a
 * fresh map.
 */
package com.velreren.qyreact.view.recyclerlistview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnScrollStateChangedEvent extends Event<OnScrollStateChangedEvent> {
    private int mNewState;
    public static final String EVENT_NAME = "onScrollStateChanged";

    public OnScrollStateChangedEvent(int viewTag, int newState) {
        super(viewTag);
        mNewState = newState;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap param = Arguments.createMap();
        // The state number goes through unchanged; this class gives it no meaning of its own.
        param.putInt("newState", mNewState);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), param);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
