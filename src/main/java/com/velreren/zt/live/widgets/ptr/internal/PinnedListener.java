package com.velreren.zt.live.widgets.ptr.internal;

public interface PinnedListener {
    void onPinStateChanged(boolean visible);
}
