/*
 * Reports a scroll-state change for one view tag to JavaScript as the "onScrollStateChanged"
 * event, sending the stored integer state under the key "newState".
 */
package com.facebook.react.views.recyclerlistview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnScrollStateChangedEvent extends Event<OnScrollStateChangedEvent> {

    public static final String EVENT_NAME = "onScrollStateChanged";

    private int mNewState;

    public OnScrollStateChangedEvent(
            final int viewTag,
            final int newState) {
        super(viewTag);
        mNewState = newState;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A new map is built on each dispatch call, so the event itself holds only the int.
        WritableMap param = Arguments.createMap();
        param.putInt("newState", mNewState);

        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), param);
    }
}
