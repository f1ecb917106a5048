package com.velreren.zt.live.player.ui.screens;

/** Told by a screen presenter when its controls show or hide and when the screen is locked. */
public interface ScreenModeCallback {
    void onControlVisibilityChanged(boolean visible);

    void onScreenLockChanged(boolean locked);
}
