/*
 * Carries a row index and a header flag from native code to the JavaScript "onUpdateView" handler
 * of the view whose tag is given. The constructor stores both values, and dispatch packs them into
 * a fresh map under the ROW_ID and IS_HEADER keys before emitting.
 */
package com.velreren.qyreact.view.recyclerlistview;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class CellViewUpdateEvent extends Event<CellViewUpdateEvent> {
    public static final String ROW_ID = "rowId";
    public static final String IS_HEADER = "isHeader";
    public static final String ON_UPDATE_VIEW = "onUpdateView";

    private final int mRowId;
    /**
     * Kept as an int rather than a boolean, so JavaScript receives a number.
     */
    private final int mIsHeader;

    public CellViewUpdateEvent(int viewId, int rowId, int isHeader) {
        super(viewId);
        this.mRowId = rowId;
        this.mIsHeader = isHeader;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap param = Arguments.createMap();
        param.putInt(ROW_ID, mRowId);
        param.putInt(IS_HEADER, mIsHeader);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), param);
    }

    @Override
    public String getEventName() {
        return ON_UPDATE_VIEW;
    }
}
