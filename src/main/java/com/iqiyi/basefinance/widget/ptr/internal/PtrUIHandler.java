package com.iqiyi.basefinance.widget.ptr.internal;

/**
 * A view or listener that follows a PtrAbstractLayout's pull: the layout's PtrUIHandlerHolder
 * attaches it to the layout and its PtrIndicator, then tells it each step of a refresh or load.
 */
public interface PtrUIHandler {

    void attachLayout(PtrAbstractLayout layout, PtrIndicator ptrIndicator);

    /** Back at the start position, idle. */
    void onReset();

    /** The content just left the start position. */
    void onPrepare();

    /** A refresh or load began. */
    void onBeginRefresh();

    /** The refresh or load ended, with the message to show (may be empty). */
    void onComplete(String msg, int code);

    void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);
}
