package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * The screen presenter's touch handling: a tap shows or hides the controls, a finger down keeps
 * them up and lifting it lets them hide again; nothing is taken while the config blocks touches.
 * The pinch zoom goes to the presenter's zoom controller directly.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    private final GestureHost host;
    private ZoomController zoomController;

    /** The activity and the presenter's root are the ones the touches land on. */
    public GestureHandler(Activity activity, ViewGroup rootLayout, GestureHost host) {
        this.host = host;
    }

    public void setZoomController(ZoomController zoomController) {
        this.zoomController = zoomController;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return !host.isTouchBlocked();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (host.isTouchBlocked()) {
            return false;
        }
        host.toggleControlVisible();
        return true;
    }

    /** Whether the touch is the player's (not blocked by the config). */
    public boolean handleTouchEvent(MotionEvent event) {
        if (host.isTouchBlocked()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            host.onUserInteraction();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            host.resetHideTimer();
        }
        return true;
    }
}
