package com.velreren.zt.live.player.ui.screens;

/** What the player's gesture handling asks of the screen presenter it works for. */
public interface GestureHost {
    /** Whether the screen's config keeps touches from the player. */
    boolean isTouchBlocked();

    /** A finger went down: the controls show and stay. */
    void onUserInteraction();

    /** The finger went up: the controls hide again after a while. */
    void resetHideTimer();

    /** A tap shows or hides the controls. */
    void toggleControlVisible();

    /** Only a panoramic video zooms. */
    boolean isPanoramicVideo();
}
