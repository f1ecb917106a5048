package com.velreren.zt.live.room.liveroom.gifttap.manager;

import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/** Keeps the place the chat tab gives the gift tap button (the tab's tap button parent). */
public class GiftTapButtonManager {
    private static final GiftTapButtonManager INSTANCE = new GiftTapButtonManager();

    private WeakReference<FrameLayout> parent;

    public static GiftTapButtonManager getInstance() {
        return INSTANCE;
    }

    public void attachParent(FrameLayout parent) {
        this.parent = new WeakReference<>(parent);
    }
}
