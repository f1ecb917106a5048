/*
 * Forwards a caller-built map to the JavaScript "onScrolled" handler of a view. Dispatch builds no
 * map of its own and sends the stored reference as given, so the caller chooses every key.
 */
package com.velreren.qyreact.view.recyclerlistview;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnScrolledEvent extends Event<OnScrolledEvent> {
    public static final String EVENT_NAME = "onScrolled";
    private WritableMap mParam;

    public OnScrolledEvent(int viewTag, WritableMap param) {
        super(viewTag);

        mParam = param;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), mParam);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
