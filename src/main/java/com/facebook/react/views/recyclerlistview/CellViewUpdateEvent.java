/*
 * Carries a row id and a header flag from native code to JavaScript as the "onUpdateView" event
 * for one view tag. The constructor stores both values, and dispatch packs them into a fresh map
 * under the "rowId" and "isHeader" keys.
 */
package com.facebook.react.views.recyclerlistview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class CellViewUpdateEvent extends Event<CellViewUpdateEvent> {

    public static final String ON_UPDATE_VIEW = "onUpdateView";
    public static final String ROW_ID = "rowId";
    public static final String IS_HEADER = "isHeader";

    private final int mRowId;
    /**
     * The header flag is an int, not a boolean, so JavaScript receives it as a number.
     */
    private final int mIsHeader;

    public CellViewUpdateEvent(int viewTag, int rowId, int isHeader) {
        super(viewTag);
        mRowId = rowId;
        mIsHeader = isHeader;
    }

    @Override
    public String getEventName() {
        return ON_UPDATE_VIEW;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt(ROW_ID, mRowId);
        eventData.putInt(IS_HEADER, mIsHeader);

        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }

}
