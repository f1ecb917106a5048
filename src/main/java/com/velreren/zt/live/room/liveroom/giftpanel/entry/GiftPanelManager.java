package com.velreren.zt.live.room.liveroom.giftpanel.entry;

import android.app.Activity;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The room's gift entry places over the player: the landscape and the portrait-full containers
 * that the player's gift entry buttons hold (GiftEntryBtn), kept for the room's activity from
 * init until release.
 */
public class GiftPanelManager {
    private static final GiftPanelManager INSTANCE = new GiftPanelManager();

    private WeakReference<Activity> activity;
    private FrameLayout landContainer;
    private FrameLayout portFullContainer;

    public static GiftPanelManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setLandContainer(FrameLayout container) {
        this.landContainer = container;
    }

    public void setPortFullContainer(FrameLayout container) {
        this.portFullContainer = container;
    }

    /** Drops the containers and the activity; the room calls it when it leaves or changes room. */
    public void release() {
        if (landContainer != null) {
            landContainer.removeAllViews();
        }
        if (portFullContainer != null) {
            portFullContainer.removeAllViews();
        }
        landContainer = null;
        portFullContainer = null;
        activity = null;
    }
}
