package com.velreren.zt.live.player.ui.screens;

/**
 * Keeps the panoramic view's zoom from the pinches on it: a field of view in degrees, narrowed
 * by zooming in and kept between 30 and 120 (90 at the start).
 */
public class ZoomController {
    static final float MIN_FOV = 30f;
    static final float MAX_FOV = 120f;

    private final GestureHost host;
    private float fieldOfView = 90f;

    public ZoomController(GestureHost host) {
        this.host = host;
    }

    public void onZoom(ZoomEvent event) {
        if (event == null || !host.isPanoramicVideo()) {
            return;
        }
        fieldOfView = Math.max(MIN_FOV, Math.min(MAX_FOV, fieldOfView + event.getScaleDelta()));
    }
}
