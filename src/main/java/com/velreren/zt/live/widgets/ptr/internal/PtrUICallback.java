package com.velreren.zt.live.widgets.ptr.internal;

/**
 * Told of each step of a pull: prepare, begin (refresh or load), complete, reset, and every move.
 */
public interface PtrUICallback {
    void onReset(PtrAbstractLayout bundle, PtrIndicator indicator);

    void onPrepare(PtrAbstractLayout bundle, PtrIndicator indicator);

    void onBegin(PtrAbstractLayout bundle, PtrIndicator indicator);

    void onComplete(PtrAbstractLayout bundle, String message, PtrIndicator indicator);

    void onPositionChange(boolean underTouch, PtrAbstractLayout.PtrStatus status, PtrIndicator indicator);
}
