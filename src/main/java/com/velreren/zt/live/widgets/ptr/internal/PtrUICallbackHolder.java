package com.velreren.zt.live.widgets.ptr.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the layout's pull steps to the header, the load view and the added callbacks, in that
 * order.
 */
public class PtrUICallbackHolder {
    private final PtrIndicator indicator;
    private PtrUICallback headerCallback;
    private PtrUICallback loadCallback;
    private final List<PtrUICallback> callbacks = new ArrayList<>();

    public PtrUICallbackHolder(PtrIndicator indicator) {
        this.indicator = indicator;
    }

    public void setHeaderCallback(PtrUICallback callback) {
        headerCallback = callback;
    }

    public void addLoadCallback(PtrUICallback callback) {
        loadCallback = callback;
    }

    public void addCallback(PtrUICallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(PtrUICallback callback) {
        callbacks.remove(callback);
    }

    private List<PtrUICallback> all() {
        List<PtrUICallback> list = new ArrayList<>();
        if (headerCallback != null) {
            list.add(headerCallback);
        }
        if (loadCallback != null) {
            list.add(loadCallback);
        }
        list.addAll(callbacks);
        return list;
    }

    public void onUIReset(PtrAbstractLayout layout, PtrIndicator indicator) {
        for (PtrUICallback callback : all()) {
            callback.onReset(layout, indicator);
        }
    }

    public void onUIPrepare(PtrAbstractLayout layout, PtrIndicator indicator) {
        for (PtrUICallback callback : all()) {
            callback.onPrepare(layout, indicator);
        }
    }

    public void onUIRefreshBegin(PtrAbstractLayout layout, PtrIndicator indicator) {
        for (PtrUICallback callback : all()) {
            callback.onBegin(layout, indicator);
        }
    }

    public void onUIRefreshComplete(PtrAbstractLayout layout, String message, PtrIndicator indicator) {
        for (PtrUICallback callback : all()) {
            callback.onComplete(layout, message, indicator);
        }
    }

    public void onUIPositionChange(boolean underTouch, PtrAbstractLayout.PtrStatus status, PtrIndicator indicator) {
        for (PtrUICallback callback : all()) {
            callback.onPositionChange(underTouch, status, indicator);
        }
    }
}
